/*
 * Holds a ship status display's base boxes plus a list of refits, and lets callers paint, select,
 * move, align, copy and query those boxes. Most operations come in two forms: one that takes an
 * explicit Box array, and one that passes the boxes from getSelectedRefitBoxes(). The "all refits"
 * variants walk the base boxes array first and then each RefitInfo's boxes. Selection lives in the
 * transient selectedBoxes list, which each select method creates on demand; increment, align,
 * evenSpace and copySelection all act on it. Every move goes through moveBox, which, when
 * isMoveSync() is true, also moves every base and refit box that shares the moved box's original
 * position.
 */
package gub.plugins.game.sfb;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import pd.pfranz.util.SortUtil;
import pd.pfranz.util.StringSplitter;

/**
 * <p>
 * Title: SSD - Classes
 * </p>
 * 
 * <p>
 * Description: Ship Status Display classes
 * </p>
 */
@SuppressWarnings("unchecked")
public class SSD implements Serializable, SSDUserInterface {
  // boxes
  /** contains a vector of various BoxDefinitions */
  static Vector boxTypeDefs = null;
  
  /**
   * One shared instance sorts the result of getWeaponBoxes, so the order of weapon boxes depends
   * entirely on its rules.
   */
  static final WeaponStatusComparator weaponComparator = new WeaponStatusComparator();

  /**
   * Transient, so it is null after deserialization; every select and paste method creates it
   * lazily before adding to it.
   */
  transient ArrayList selectedBoxes;
  /** contains weapon type box numbers - sorted */
  static int[] weaponBoxTypes = new int[] { 1, 2, 3, 4, 13, 14, 16 };

  /** this contains the original content of the SSD */
  Box[] boxes;

  /** This is the list of all refits */
  transient List refits = new ArrayList();
  
  /**
   * horizontal compare - note if hits are being tracked they will be equal if positioned on tops of each other
   * @see SortUtil.Compare
   */
  public static class HorizontalComparator implements SortUtil.Compare {

    /**
     * Nulls sort before any box, and the same reference compares equal, before any cast is
     * attempted.
     */
    @Override
    public int compare(Object o1, Object o2) {
      if (o1 == o2)
        return 0;
      else if (o1 != null && o2 == null)
        return 1;
      else if (o1 == null && o2 != null)
        return -1;
      Box pt1 = (Box) o1;
      Box pt2 = (Box) o2;
      // Only x is compared, so two boxes in the same column compare equal whatever their y.
      if (pt1.getX() == pt2.getX())
        return 0;
      else if (pt1.getX() < pt2.getX())
        return -1;
      else
        return 1;
    }
  }

  /**
   * vertical compare - note if hits are being tracked they will be equal if positioned on tops of each other
   * @see SortUtil.Compare
   */
  public static class VerticalComparator implements SortUtil.Compare {

    @Override
    public int compare(Object o1, Object o2) {
      if (o1 == o2)
        return 0;
      else if (o1 != null && o2 == null)
        return 1;
      else if (o1 == null && o2 != null)
        return -1;
      Box pt1 = (Box) o1;
      Box pt2 = (Box) o2;
      // Only y is compared, so boxes on the same row compare equal whatever their x.
      if (pt1.getY() == pt2.getY())
        return 0;
      else if (pt1.getY() < pt2.getY())
        return -1;
      else
        return 1;
    }
  }

  /**
   * Expects entries of the form "x,y,state" separated by "|"; a null string leaves every box
   * unchanged.
   */
  public void restoreDamage(String str) {
    if (str == null)
      return;
    Vector damage = StringSplitter.splitString(str, "|");
    // Entries are applied from last to first, so if two entries name the same location, the
    // earlier entry is applied last and its state is the one kept.
    for (int i = damage.size() - 1; i >= 0; i--) {
      String dmg = (String) damage.get(i);
      // Empty entries carry no coordinates and are skipped before parsing.
      if (dmg.length() == 0)
        continue;
      Vector damagePart = StringSplitter.splitString(dmg, ",");
      // Any failure while parsing or applying an entry, such as a non-numeric field or fewer than
      // three fields, drops just that entry and the loop goes on with the rest.
      try {
        int x, y, state;
        x = Integer.valueOf((String) damagePart.elementAt(0)).intValue();
        y = Integer.valueOf((String) damagePart.elementAt(1)).intValue();
        state = Integer.valueOf((String) damagePart.elementAt(2)).intValue();
        // The lookup needs exact x and y equality and searches only the boxes from
        // getSelectedRefitBoxes; a location with no box there is silently ignored.
        Box box = findBoxByExactLocation(x, y);
        if (box != null)
          box.setState(state);
      } catch (Throwable t) {
      }
    }
  }

  public Box findBoxByLocation(int x, int y) {
    // use current refit
    return findBoxByLocation(getSelectedRefitBoxes(), x, y);
  }

  public Box findBoxByLocation(Box[] boxes, int x, int y) {
    if (boxes == null)
      return null;

    // The first box whose hit test succeeds is returned, so when boxes overlap, array order
    // decides which one is found.
    for (int i = 0; i < boxes.length; i++) {
      if (boxes[i].hit(x, y))
        return boxes[i];
    }
    return null;
  }

  /**
   * select a range of boxes from this ssd. If selectFromAllRefits is true,
   * select boxes from all refits - not just the selected refit ie. setRefitNo
   * must be called first.
   */
  public void select(Rectangle rect, boolean selectFromAllRefits) {
    // Base boxes are searched first, then each refit in list order; the contains check in the
    // helper keeps a box from being added twice.
    if (selectFromAllRefits) {
      select(boxes, rect);
      for (int i = 0; i < refits.size(); i++)
        select(((RefitInfo) refits.get(i)).getBoxes(), rect);
    } else
      select(getSelectedRefitBoxes(), rect);
  }

  protected void select(Box[] boxes, Rectangle rect) {
    if (boxes == null)
      return;
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();
    // A rectangle under 2 wide and under 2 high is treated as a click. For example, a 1x1
    // rectangle at (40,60) adds at most the one box whose hit test accepts that point.
    if (rect.width < 2 && rect.height < 2) {
      // probably meant a single selection
      Box box = findBoxByLocation(boxes, rect.x, rect.y);
      if (box != null && !selectedBoxes.contains(box)) {
        selectedBoxes.add(box);
      }
      return;
    }
    for (int i = 0; i < boxes.length; i++) {
      // For a real drag, each box that needToDraw reports for this rectangle at scale 1 is added,
      // unless it is already selected.
      if (boxes[i].needToDraw(rect, 1f, 1f) && !selectedBoxes.contains(boxes[i])) {
        selectedBoxes.add(boxes[i]);
      }
    }
  }

  public void select(StackedSystemBoxSummary[] summary, boolean selectFromAllRefits) {
    if (selectFromAllRefits) {
      select(boxes, summary);
      for (int i = 0; i < refits.size(); i++)
        select(((RefitInfo) refits.get(i)).getBoxes(), summary);
    } else
      select(getSelectedRefitBoxes(), summary);
  }

  /** select all boxes that match one of the stacked summaries */
  public void select(Box[] boxes, StackedSystemBoxSummary[] summary) {
    if (boxes == null)
      return;
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();

    // The summaries are copied into a list so that indexOf can be used; a match therefore relies
    // on StackedSystemBoxSummary.equals.
    List summaryList = new ArrayList();
    for (StackedSystemBoxSummary box : summary)
      summaryList.add(box);

    for (Box box : boxes) {
      // A key is built from each box's kind, designation, firing arc and section, and compared
      // against the wanted summaries.
      StackedSystemBoxSummary newSummary = new StackedSystemBoxSummary(box.getKind(), box.getDesignation(),
          box.getFiringArc(), box.getSection());
      int index = summaryList.indexOf(newSummary);
      if (index >= 0 && !selectedBoxes.contains(box)) {
        selectedBoxes.add(box);
      }
    }
  }

  public void select(StackedSystemBoxSummary summary) {
    // can only be from current refit
    select(getSelectedRefitBoxes(), summary);
  }

  /** select all boxes that match the stacked summary - probably only one */
  public void select(Box[] boxes, StackedSystemBoxSummary summary) {
    if (boxes == null)
      return;
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();

    for (Box box : boxes) {
      StackedSystemBoxSummary newSummary = new StackedSystemBoxSummary(box.getKind(),
          box.getDesignation(), box.getFiringArc(), box.getSection());
      // A box is added only when all four fields of its key equal the given summary.
      if (summary.equals(newSummary) && !selectedBoxes.contains(box)) {
        selectedBoxes.add(box);
      }
    }
  }

  public Box findBoxByExactLocation(int x, int y) {
    // use current refit
    return findBoxByExactLocation(getSelectedRefitBoxes(), x, y);
  }

  /** find the box at the exact location - true x,y */
  protected Box findBoxByExactLocation(Box[] boxes, int x, int y) {
    if (boxes == null)
      return null;

    for (int i = 0; i < boxes.length; i++) {
      // Unlike findBoxByLocation, this uses exact coordinates rather than a hit test, and returns
      // the first box in array order.
      if (boxes[i].getX() == x && boxes[i].getY() == y) //NOSONAR
        return boxes[i];
    }
    return null;
  }

  /** find all boxes at the exact location - true x,y */
  protected List<Box> findBoxesByExactLocation(Box[] boxes, int x, int y) {
    // An empty list rather than null is returned for a null array or when nothing matches, so
    // callers can iterate without checks.
    List<Box> ret = new ArrayList<Box>();
    if (boxes == null)
      return ret;

    for (int i = 0; i < boxes.length; i++) {
      if (boxes[i].getX() == x && boxes[i].getY() == y) //NOSONAR
        ret.add(boxes[i]);
    }
    return ret;
  }

  protected Font getTitleFont() {
    int titleSize = getTitleFontSize();
    // A font size of zero falls back to 32 points.
    if (titleSize == 0)
      titleSize = 32;
    return new Font("SansSerif", Font.BOLD, titleSize);
  }

  protected void drawTitle(Graphics g, double scaleX, double scaleY) {
    if (getTitle() == null)
      return;
    Font currentFont = g.getFont();
    Font titleFont = getTitleFont();

    Color currentClr = g.getColor();
    Color clr = getTitleColor();
    if (clr == null)
      clr = Color.black;

    g.setColor(clr);

    // The width is measured with the unscaled title font, while the image width below is scaled.
    Rectangle2D rect = titleFont.getStringBounds(getTitle(), ((Graphics2D) g).getFontRenderContext());
    int imageSizeX = (int) (scaleX * (double) getImageSizeX());

    g.setFont(titleFont);
    // The title is centred on the scaled image width. For example, an image 400 wide at scale 1.5
    // gives 600, and 200-wide text starts at x=200; the baseline sits 5 below the font size and is
    // not scaled.
    g.drawString(getTitle(), (int) ((imageSizeX - rect.getWidth()) / 2), titleFont.getSize() + 5);
    // The caller's font and colour are restored so that later box painting is unaffected.
    g.setFont(currentFont);
    g.setColor(currentClr);
  }

  public void paintSelectedRefitBoxes(Graphics g, Rectangle r, double scaleX, double scaleY) {
    drawTitle(g, scaleX, scaleY);
    paintBoxes(getSelectedRefitBoxes(), g, r, scaleX, scaleY);
  }

  public void paintSelectedRefitBoxes(Graphics g, Rectangle r) {
    paintSelectedRefitBoxes(g, r, 1f, 1f);
  }

  public void paintBoxes(Graphics g, Rectangle r) {
    paintBoxes(g, r, 1f, 1f);
  }

  /** paint base image, then each refit */
  public void paintAllBoxes(Graphics g, Rectangle r, double scaleX, double scaleY) {
    paintAllBoxes(g, r, scaleX, scaleY, true);
  }

  /** paint the base image before the refits if areForeground is true, otherwise after them */
  public void paintAllBoxes(Graphics g, Rectangle r, double scaleX, double scaleY,
      boolean areForeground) {
    // When areForeground is true the base boxes are painted first, so refit boxes are drawn over
    // them; when false the base boxes are painted last and sit on top.
    drawTitle(g, scaleX, scaleY);
    if (areForeground)
      paintBoxes(boxes, g, r, scaleX, scaleY);
    // paint each refit
    for (int i = 0; i < refits.size(); i++) {
      paintBoxes(((RefitInfo) refits.get(i)).getBoxes(), g, r, scaleX, scaleY);
    }
    if (!areForeground)
      paintBoxes(boxes, g, r, scaleX, scaleY);
  }

  @Override
  public void paintBoxes(Graphics g, Rectangle r, double scaleX, double scaleY) {
    drawTitle(g, scaleX, scaleY);
    paintBoxes(boxes, g, r, scaleX, scaleY);
  }

  static AlphaComposite shadow = AlphaComposite
      .getInstance(AlphaComposite.SRC_OVER, 0.5f/* alpha */);

  /**
   * These are the alignment codes that align accepts; ALIGN_ALL takes a separate path, and any
   * other value moves nothing.
   */
  public final static int ALIGN_TOP = 0;
  public final static int ALIGN_BOTTOM = 1;
  public final static int ALIGN_RIGHT = 2;
  public final static int ALIGN_LEFT = 3;
  public final static int ALIGN_ALL = 4;

  /**
   * These select whether evenSpace works along x (SPACE_HORIZ) or along y (any other value).
   */
  public final static int SPACE_HORIZ = 0;
  public final static int SPACE_VERT = 1;

  static final double fullCircleInRadions = Math.PI * 2d;

  protected void paintBoxes(Box[] boxes, Graphics g, Rectangle r, double scaleX, double scaleY) {
    if (boxes == null)
      return;
    for (int i = 0; i < boxes.length; i++) {
      // needToDraw filters out boxes outside the given rectangle at this scale before each paint
      // call.
      if (boxes[i].needToDraw(r, scaleX, scaleY))
        boxes[i].paint(g, scaleX, scaleY);
    }
  }

  public void selectAll(boolean selectFromAllRefits) {
    if (selectFromAllRefits) {
      selectAll(boxes);
      for (int i = 0; i < refits.size(); i++)
        selectAll(((RefitInfo) refits.get(i)).getBoxes());
    } else
      selectAll(getSelectedRefitBoxes());
  }

  /**
   * Every box in the array is added unless it is already in the selection.
   */
  public void selectAll(Box[] boxes) {
    if (boxes == null)
      return;
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();
    for (int i = 0; i < boxes.length; i++) {
      if (!selectedBoxes.contains(boxes[i]))
        selectedBoxes.add(boxes[i]);
    }
  }

  public void unSelectAll() {
    clearSelectedBoxList();
  }

  /** if moveSync is true, move all boxes at the same location */
  protected void moveBox(Box box, int newX, int newY) {
    // A null box is ignored.
    if (box == null)
      return;
    // The original position is captured before any change, because the synchronized search looks
    // for boxes at the old coordinates.
    int origX = box.getX();
    int origY = box.getY();
    if (!isMoveSync()) {
      box.setX(newX);
      box.setY(newY);
    } else {
      // The search covers the base boxes field and every refit, not the array passed to the
      // caller, so the moved box and every box stacked with it move together.
      List<Box> listOfBoxes = findBoxesByExactLocation(boxes, origX, origY);
      for (Box b : listOfBoxes) {
        b.setX(newX);
        b.setY(newY);
      }
      for (int i = 0; i < refits.size(); i++) {
        listOfBoxes = findBoxesByExactLocation(((RefitInfo) refits.get(i)).getBoxes(), origX, origY);
        for (Box b : listOfBoxes) {
          b.setX(newX);
          b.setY(newY);
        }
      }
    }
  }

  /** increment selection from current refit */
  public void increment(int deltaX, int deltaY) {
    // use current refit
    increment(getSelectedRefitBoxes(), deltaX, deltaY);
  }

  /** move every selected box by the given offset */
  public void increment(Box[] boxes, int deltaX, int deltaY) {
    // Each selected box is moved by the same offset; with move sync on, unselected boxes at the
    // same positions move as well.
    if (selectedBoxes == null)
      return;
    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      moveBox(box, box.getX() + deltaX, box.getY() + deltaY);
    }
  }

  /**
   * align to the first box position as it appears, this makes alignment of
   * selected boxs more predictable
   */
  public void align(int alignment) {
    // Does nothing when the selection is null or empty.
    if (selectedBoxes == null || selectedBoxes.size() == 0)
      return;
    // ALIGN_ALL stacks every other selected box onto the position of the first box in the
    // selection list.
    if (alignment == ALIGN_ALL) {
      Box firstBox = (Box) selectedBoxes.get(0);
      for (int i = 1; i < selectedBoxes.size(); i++) {
        Box box = (Box) selectedBoxes.get(i);
        moveBox(box, firstBox.getX(), firstBox.getY());
      }
      return;
    }
    int minX, minY, maxX, maxY;
    minX = minY = Integer.MAX_VALUE;
    // The maxima start at 0, while the minima start at Integer.MAX_VALUE, so the first box always
    // sets both minima.
    maxX = maxY = 0;

    // collect min and max values
    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      if (box.getX() < minX)
        minX = box.getX();
      if (box.getY() < minY)
        minY = box.getY();
      if (box.getX() > maxX)
        maxX = box.getX();
      if (box.getY() > maxY)
        maxY = box.getY();
    }

    // do the alignment
    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      switch (alignment) {
      case ALIGN_TOP:
        // With move sync on, moving one box can also move other selected boxes that share its
        // position.
        moveBox(box, box.getX(), minY);
        break;
      case ALIGN_BOTTOM:
        moveBox(box, box.getX(), maxY);
        break;
      case ALIGN_RIGHT:
        moveBox(box, maxX, box.getY());
        break;
      case ALIGN_LEFT:
        moveBox(box, minX, box.getY());
        break;
      default:
      }
    }
  }

  /** space the selection evenly */
  public void evenSpace(int spaceType) {
    // At least three boxes are needed, since with two the end boxes already span the whole range.
    if (selectedBoxes == null || selectedBoxes.size() <= 2) {
      return;
    }

    int minX, minY, maxX, maxY;
    minX = minY = Integer.MAX_VALUE;
    maxX = maxY = 0;

    // collect min and max values
    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      if (box.getX() < minX)
        minX = box.getX();
      if (box.getY() < minY)
        minY = box.getY();
      if (box.getX() > maxX)
        maxX = box.getX();
      if (box.getY() > maxY)
        maxY = box.getY();
    }
    // The spacing uses integer division. For example, x values 10, 17 and 40 give (40-10)/2 = 15,
    // so the boxes land at 10, 25 and 40; a range of 31 would also give 15 and pull the last box
    // back from 41 to 40.
    int spacing = (spaceType == SPACE_HORIZ ? (int) (maxX - minX)
        : (int) (maxY - minY)) / (selectedBoxes.size() - 1);

    // The selection list itself is sorted in place, so its order changes, which also changes which
    // box align treats as first afterwards.
    if (spaceType == SPACE_HORIZ)
      SortUtil.bubbleSort(selectedBoxes, new HorizontalComparator());
    else
      SortUtil.bubbleSort(selectedBoxes, new VerticalComparator());

    for (int i = 0; i < selectedBoxes.size(); i++) {
      Box box = (Box) selectedBoxes.get(i);
      switch (spaceType) {
      case SPACE_HORIZ:
        // The i-th box in sorted order goes to minX plus i times the spacing; the other coordinate
        // is kept.
        moveBox(box, (int) (spacing * i) + minX, box.getY());
        break;
      case SPACE_VERT:
        moveBox(box, box.getX(), (int) (spacing * i) + minY);
        break;
      }
    }
  }

  public Box[] copySelection() {
    // With no selection, emptySelection() is returned; otherwise the selected boxes are copied
    // through cloneBoxes.
    if (selectedBoxes == null)
      return emptySelection();

    // we don't need the states
    return cloneBoxes(selectedBoxes);
  }

  public void pasteSelection(Box[] paste, int x, int y) {
    if (paste == null || paste.length == 0)
      return;

    // align top left
    int offsetX = paste[0].getX();
    int offsetY = paste[0].getY();
    for (int i = 1; i < paste.length; i++) {
      offsetX = Math.min(paste[i].getX(), offsetX);
      offsetY = Math.min(paste[i].getY(), offsetY);
    }

    // just use current refit
    Box[] boxes = getSelectedRefitBoxes();
    if (selectedBoxes == null)
      selectedBoxes = new ArrayList();
    for (int i = 0; i < paste.length; i++) {
      // Each pasted box is created through addBoxes with its designation, firing arc, kind,
      // possible hits and section; its damage state is not passed on.
      addBoxes(paste[i].getX() - offsetX + x, paste[i].getY() - offsetY + y, 1, 1, 0, 0, paste[i]
          .getDesignation(), paste[i].getFiringArc(), paste[i].getKind(), paste[i]
          .getPossibleHits(), paste[i].getSection());
      // exact place that will be pointed to
      selectedBoxes.add(boxes[boxes.length - 1]);
    }
  }

  public Box[] findBoxByDesignation(int boxKind, String designation) {
    // use current refit
    return findBoxByDesignation(getSelectedRefitBoxes(), boxKind, designation);
  }

  public Box[] findBoxByDesignation(Box[] boxes, int boxKind, String designation) {
    if (boxes == null)
      return null;
    // A null designation is matched as the empty string against each box's getDesignationList().
    if (designation == null)
      designation = "";
    Vector vec = new Vector();
    for (int i = 0; i < boxes.length; i++) {
      // A boxKind of -1 matches boxes of any kind.
      if ((boxKind == -1 || boxes[i].getKind() == boxKind)
          && boxes[i].getDesignationList().equals(designation))
        vec.addElement(boxes[i]);
    }
    // Returns null rather than an empty array when nothing matches, as the other finders here do.
    if (vec.size() == 0)
      return null;
    Box[] ret = copyBoxes(vec);
    return ret;
  }

  /** @return all boxes of the weapon type - sorted by status */
  public Box[] getWeaponBoxes(boolean onlyNonDestroyDamageBoxes) {
    // use current refit alone
    return getWeaponBoxes(getSelectedRefitBoxes(), onlyNonDestroyDamageBoxes);
  }

  public Box[] getWeaponBoxes(Box[] boxes, boolean onlyNonDestroyDamageBoxes) {
    if (boxes == null)
      return null;

    ArrayList list = new ArrayList();
    for (int i = 0; i < boxes.length; i++) {
      // The flag chooses the test: false keeps boxes that canBeEditted, true keeps boxes that
      // canBeDestroyed.
      if ((!onlyNonDestroyDamageBoxes && boxes[i].canBeEditted())
          || (onlyNonDestroyDamageBoxes && boxes[i].canBeDestroyed())) {
        BoxDefinition def = getBoxDefinition(boxes[i].getKind());
        // Boxes whose kind has no BoxDefinition are skipped.
        if (def != null) {
          // if weapon show it
          boolean foundIt = false;
          // A box counts as a weapon when its definition's type of box appears in weaponBoxTypes;
          // this is checked by a linear scan.
          for (int j = 0; j < weaponBoxTypes.length; j++) {
            if (weaponBoxTypes[j] == def.getTypeOfBox()) {
              foundIt = true;
              break;
            }
          }
          if (foundIt)
            list.add(boxes[i]);
        }
      }
    }
    if (list.size() == 0)
      return null;
    // The weapon boxes are ordered by weaponComparator before they are copied into the returned
    // array.
    SortUtil.bubbleSort(list, weaponComparator);
    Box[] ret = copyBoxes(list);
    return ret;
  }

  /** find all boxes that match box kind regardless of state */
  public Box[] findBoxByKind(int boxKind) {
    // don't use edit - will not find damaged boxes
    // use current refit alone
    return findBoxByKind(getSelectedRefitBoxes(), boxKind, false);
  }

  public Box[] findBoxByKind(int boxKind, boolean onlyNonDestroyDamageBoxes) {
    // use current refit alone
    return findBoxByKind(getSelectedRefitBoxes(), boxKind, onlyNonDestroyDamageBoxes);
  }

  public Box[] findBoxByKind(Box[] boxes, int boxKind, boolean onlyNonDestroyDamageBoxes) {
    if (boxes == null)
      return null;

    Vector vec = new Vector();
    for (int i = 0; i < boxes.length; i++) {
      // When the flag is true, only boxes passing canBeDestroyed are kept; when false, any state
      // passes. A boxKind of -1 matches every kind.
      if ((!onlyNonDestroyDamageBoxes || (onlyNonDestroyDamageBoxes && boxes[i].canBeDestroyed()))
          && (boxes[i].getKind() == boxKind || boxKind == -1))
        vec.addElement(boxes[i]);
    }
    if (vec.size() == 0)
      return null;
    Box[] ret = copyBoxes(vec);
    return ret;
  }

  public boolean isKindAvailable(int kindOfBox, boolean includeDamagedBoxes) {
    // use current refit
    return isKindAvailable(getSelectedRefitBoxes(), kindOfBox, includeDamagedBoxes);
  }

  public boolean isKindAvailable(Box[] boxes, int kindOfBox, boolean includeDamagedBoxes) {
    if (boxes == null)
      return false;
    for (int i = 0; i < boxes.length; i++) {
      // With includeDamagedBoxes true, a box must pass canBeDestroyed to count; with false, any
      // box of that kind counts. The search stops at the first match.
      if ((!includeDamagedBoxes || (includeDamagedBoxes && boxes[i].canBeDestroyed()))
          && boxes[i].getKind() == kindOfBox) {
        return true;
      }
    }
    return false;
  }

  public boolean isBoxTypeAvailable(int typeOfBox) {
    // This form defaults includeDamagedBoxes to true.
    return isBoxTypeAvailable(typeOfBox, true);
  }

  public boolean isBoxTypeAvailable(int typeOfBox, boolean includeDamagedBoxes) {
    // use current refit
    return isBoxTypeAvailable(getSelectedRefitBoxes(), typeOfBox, includeDamagedBoxes);
  }

  public boolean isBoxTypeAvailable(Box[] boxes, int typeOfBox, boolean includeDamagedBoxes) {
    if (boxes == null)
      return false;
    // boxTypeDefs is indexed by type of box, and each element is a Vector of BoxDefinition; it is
    // null until populated, so it must be filled before this call.
    Vector vec = (Vector) boxTypeDefs.elementAt(typeOfBox);
    for (int i = 0; i < boxes.length; i++) {
      boxes[i].getState();
      if ((!includeDamagedBoxes || (includeDamagedBoxes && boxes[i].canBeDestroyed()))) {
        // A box matches when its kind equals the kind of any definition listed for that type.
        for (int j = 0; j < vec.size(); j++) {
          BoxDefinition def = (BoxDefinition) vec.elementAt(j);
          if (boxes[i].getKind() == def.getKindOfBox())
            return true;
          def = null;
        }
      }
    }
    return false;
  }

  /** note there can be more than a single box - use local only */
  public Box[] findPhaserBoxes(boolean includeDamagedBoxes) {
    // use current refit
    return findPhaserBoxes(getSelectedRefitBoxes(), includeDamagedBoxes);
  }

  public Box[] findPhaserBoxes(Box[] boxes, boolean includeDamagedBoxes) {
    if (boxes == null)
      return null;
    Vector vec = new Vector();
    for (int i = 0; i < boxes.length; i++) {
      // Uses the same state filter as isKindAvailable: with the flag true, a box must pass
      // canBeDestroyed.
      if (!includeDamagedBoxes || (includeDamagedBoxes && boxes[i].canBeDestroyed())) {
        BoxDefinition def = getBoxDefinition(boxes[i].getKind());
        // Phaser status comes from the box's definition; boxes with no definition are never
        // returned.
        if (def != null && def.isPhaser())
          vec.addElement(boxes[i]);
        def = null;
      }
    }
    if (vec.size() == 0)
      return null;
    Box[] ret = copyBoxes(vec);
    return ret;
  }

  /** find all boxes that match box type and state */
  public Box[] findBoxByType(int typeOfBox, boolean includeDamagedBoxes) {
    // use current refit
    return findBoxByType(getSelectedRefitBoxes(), typeOfBox, includeDamagedBoxes);
  }

  } //class SSD
