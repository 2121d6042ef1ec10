/*
 * Builds a Swing panel that shows one battery's weapon data as a vertical stack: a header row, one
 * row per fire mode, a row of weapon traits and a row of firing arcs. The constructor stores the
 * tracking object and calls init, which reads the battery label, modes, arcs and weapon status
 * from it. Mode rows get a growing run of asterisks: none for the first mode, "*" for the second,
 * "**" for the third. The same marks prefix each mode's traits, so a trait can be matched to its
 * mode. Only the arc row is kept in a field, so setBattery can later recolour its labels from a
 * new status array without rebuilding the panel.
 */
package gub.plugins.game.starmada.shipcard;

import gub.plugins.game.starmada.BatteryWeaponTracking;
import gub.plugins.game.starmada.ShipCardDefinition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * BatteryPanel is a panel containing information about a single
 * battery. Data is represented in this panel, based on a BatteryWeaponTracking
 * object. 
 * 
 * A single panel is laid out top to bottom in the following format: <br/>
 * 
 * <ul>
 * <li>Title row 
 *   <ul>
 *    <li> displays the battery label, and statistic labels (RNG, ROF, ACC, IMP, DMG)  
 *    <li> by using a BoxLayout.Y_AXIS, the next panels show below.
 *    <li> this row is noted Battery Title in the diagram.
 *   </ul> 
 * 
 * <li>Mode Panels 
 *   <ul>
 *    <li> one panel per fire mode of the battery.
 *    <li> each shows range, rate of fire, accuracy, impact and damage of the mode.
 *   </ul> 
 * 
 * <li>Traits Panel
 *   <ul>
 *    <li> the weapon traits of every fire mode, prefixed with the stars of the mode.
 *   </ul> 
 * 
 * <li>Arc Panel
 *   <ul>
 *    <li> List of all of the arcs.
 *    <li> The arc status (marked as destroyed) will cause the background to become red.
 *   </ul> 
 * </ul> 
 * 
 * Illustration of the panel:<br/>
 * <pre>
 * +--------------+
 * | Battery Title|
 * +--------------+
 * |  Mode Panel  |
 * +--------------+
 * |  Mode Panel  |
 * +--------------+
 * | Traits Panel |
 * +--------------+
 * |  Arc Panel   |
 * +--------------+
 * </pre>
 * 
 */
public class BatteryPanel extends JPanel
{

    /**
     * Tracking object read by init; setBattery uses its own argument instead of this field.
     */
    BatteryWeaponTracking btty;
    
    /**
     * Creates the panel for the given battery.
     */
    public BatteryPanel(BatteryWeaponTracking btty) {
    	
        this.btty = btty;
        // init must run after btty is assigned, because it reads the label, modes, arcs and status
        // from it.
        init();
    }
    
    /**
     * Initializes the layout of the panel. 
     */
    protected void init()
    {
    	JPanel arcWrapperPanel ;
    	JPanel traitsPanel ;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new ModeTitlePanel(btty.getBattery()));
        ShipCardDefinition.BatteryWeaponMode[] modes = btty.getModes();
        // Receives the maximum size of the last mode row built; it stays null when modes is null,
        // and is then passed as is to the arc row's size setters.
        Dimension dim = null;
        if (modes != null) {
            // Grows by one asterisk per mode, so the first mode row gets "", the second "*", the
            // third "**".
            StringBuilder builder = new StringBuilder();
            for (ShipCardDefinition.BatteryWeaponMode mode : modes) {
                ModePanel comp = new ModePanel(mode, builder.toString());
                add(comp);
                // Overwritten on every pass, so only the last mode row's size is kept; ModePanel
                // makes that Integer.MAX_VALUE wide and font size + 5 high.
                dim = comp.getMaximumSize();
                builder.append("*");
            }
            
            // tabulate weapon traits
            traitsPanel = new JPanel();
            // The inner panel holds the trait labels, while traitsPanel carries the border and the
            // fixed size.
            JPanel panel = new JPanel();
            traitsPanel.setBorder(LineBorder.createBlackLineBorder());
            // Restarts the star prefix so trait marks line up with the mode rows above.
            builder = new StringBuilder();
            panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
            for (ShipCardDefinition.BatteryWeaponMode mode : modes) {
                String[] traits = mode.getWeaponTraits();
                for (int i = 0; i < traits.length; i++) {
                    // Every trait except the last of its mode ends in ";". Modes with traits {A,B}
                    // and {C} give labels "A;", "B", "*C".
                    String separator = "";
                    if (i + 1 < traits.length) {
                        separator = ";";
                    }
                    panel.add(new JLabel(builder.toString() + traits[i] +
                            separator));
                }
                builder.append("*");
            }
            traitsPanel.setLayout(new BoxLayout(traitsPanel, BoxLayout.LINE_AXIS));
            traitsPanel.add(panel);
            // Sized like the mode rows so the vertical BoxLayout gives the traits row the same
            // width and height.
            traitsPanel.setMaximumSize(dim);
            traitsPanel.setPreferredSize(dim);
            add(traitsPanel);
            
        }
        // create arc panel
        String[] arcs = btty.getArcsOfWeapon();
        arcWrapperPanel = new JPanel();
        arcPanel = new JPanel();
        arcWrapperPanel.setBorder(LineBorder.createBlackLineBorder());
        arcPanel.setLayout(new BoxLayout(arcPanel, BoxLayout.LINE_AXIS));
        // status[i] belongs to arcs[i], so status must have at least as many entries as arcs.
        int[] status = btty.getWeaponStatus();

        for (int i = 0; i < arcs.length; i++) {
            JLabel label = new JLabel("[" + arcs[i] + "]");
            // Only destroyed arcs are changed here, and made opaque so the red is painted; the
            // others keep the label's default, unpainted background.
            if (status[i] == BatteryWeaponTracking.DESTROYED) {
                label.setBackground(Color.red);
                label.setOpaque(true);
            }
            arcPanel.add(label);
        }
        arcWrapperPanel.setLayout(
                new BoxLayout(arcWrapperPanel, BoxLayout.LINE_AXIS));
        arcWrapperPanel.add(arcPanel);
        arcWrapperPanel.setMaximumSize(dim);
        arcWrapperPanel.setPreferredSize(dim);
        add(arcWrapperPanel);
        // Adds a 10-pixel empty margin on all four sides around the whole stack.
        setBorder(new EmptyBorder(10, 10, 10, 10));
    }
    
    /**
     * Holds one arc label per arc, in arc order; setBattery finds them by position.
     */
    JPanel arcPanel;
    
    /**
     * Updates the arc backgrounds of the panel, using the weapon status
     * of the given battery tracking information. 
     */
    public void setBattery(BatteryWeaponTracking btty) {
        // Labels are matched to status entries by index. Labels past the end of status, and arcs
        // not destroyed, become black; destroyed ones become red. With 3 labels and status
        // {DESTROYED, 0}, the colours are red, black, black. Only destroyed labels are opaque, so
        // only their red is painted.
        int[] status = btty.getWeaponStatus();
        int count = arcPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component comp = arcPanel.getComponent(i);
            ((JComponent) comp).setOpaque(i < status.length && status[i] == BatteryWeaponTracking.DESTROYED);
            if (i >= status.length) {
                comp.setBackground(Color.black);
            } else if (status[i] == BatteryWeaponTracking.DESTROYED) {
                comp.setBackground(Color.red);
            } else {
                comp.setBackground(Color.black);
            }
        }
    }
 
    
    /**
     * Represents the Battery Title in the diagram. See above:<br/>
     * <pre>
     * +--------------+           
     * | Battery Title|           
     * +--------------+    
     * </pre>
     * Displays the following information:<br/>
     * <ul>
     * <li> BATTERY [label] - indicates the full label of the battery
     * <li> RNG, ROF, ACC, IMP, DMG for range, rate of fire, accuracy, impact, damage  
     * </ul>
     */
    public static class ModeTitlePanel 
    extends JPanel
    {
        /**
         * Text shown after "BATTERY " in the header.
         */
        String batteryLabel;
        
        /**
         * Creates the title panel for the given battery label.
         */
        public ModeTitlePanel(String label) {
            batteryLabel = label;
            init();
        }
        
        protected void init() {
            // Same layout as ModePanel: the label on the left, glue, then a 250-pixel stats block
            // on the right, so the headings sit above the mode values.
            setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
            JPanel statsPanel = new JPanel();
            statsPanel.setLayout(new BoxLayout(statsPanel, BoxLayout.X_AXIS));
            JLabel label = new JLabel("BATTERY " + batteryLabel);

            // Headings are unbordered (false), while the mode values below are bordered.
            statsPanel.add(createSizedLabel("RNG", false));
            statsPanel.add(createSizedLabel("ROF", false));
            statsPanel.add(createSizedLabel("ACC", false));
            statsPanel.add(createSizedLabel("IMP", false));
            statsPanel.add(createSizedLabel("DMG", false));
            // Row height is the font size plus 5; a 12-point font gives a 17-pixel row.
            int maxHeight = label.getFont().getSize() + 5;
            statsPanel.setMaximumSize(new Dimension(250, maxHeight));
            statsPanel.setPreferredSize(new Dimension(250, maxHeight));
            add(label);
            add(Box.createHorizontalGlue());
            add(statsPanel);
            setBorder(LineBorder.createBlackLineBorder());
            // Unbounded width lets the parent's vertical BoxLayout stretch the row across the
            // panel while its height stays fixed.
            setMaximumSize(new Dimension(Integer.MAX_VALUE, maxHeight));
            setPreferredSize(new Dimension(Integer.MAX_VALUE, maxHeight));
            
        }
    }
    
    /**
     * Stats panel for the presentation of a single fire mode (one row of the
     * mode panels).
     */
    public static class ModePanel extends JPanel {
        
        ShipCardDefinition.BatteryWeaponMode mode;
        
        /**
         * Creates the panel for the given fire mode.
         */
        public ModePanel(ShipCardDefinition.BatteryWeaponMode mode, String stars) {
            this.mode = mode;
            init(stars);
        }
        
        /**
         * Initializes the panel
         */
        protected void init(String stars) {
            setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
            JPanel statsPanel = new JPanel();
            statsPanel.setLayout(new BoxLayout(statsPanel, BoxLayout.X_AXIS));
            int range[] = mode.getRange();
            // Only the last range value is shown; a range of {3,6,9} shows "9". A null range gets
            // an empty, unbordered cell so the other columns keep their places.
            if (range != null)
                statsPanel.add(createSizedLabel("" + range[range.length - 1], true));
            else
                statsPanel.add(createSizedLabel("", false));

            JLabel label = new JLabel(mode.getWeaponType() + stars);
            statsPanel.add(createSizedLabel("" + mode.getRateOfFire(), true));
            // Accuracy is shown with a trailing "+", so 4 becomes "4+".
            statsPanel.add(createSizedLabel(mode.getAccuracy() + "+", true));
            statsPanel.add(createSizedLabel("" + mode.getImpact(), true));
            statsPanel.add(createSizedLabel("" + mode.getDamage(), true));
            int maxHeight = label.getFont().getSize() + 5;
            statsPanel.setMaximumSize(new Dimension(250, maxHeight));
            statsPanel.setPreferredSize(new Dimension(250, maxHeight));
            add(label);
            add(Box.createHorizontalGlue());
            add(statsPanel);
            setBorder(LineBorder.createBlackLineBorder());
            setMaximumSize(new Dimension(Integer.MAX_VALUE, maxHeight));
            setPreferredSize(new Dimension(Integer.MAX_VALUE, maxHeight));
        }
    }
    
    /**
     * Returns a centered label.
     */
    static JComponent createSizedLabel(String text, boolean border) {
        JLabel label = new JLabel(text);
        JPanel panel = new JPanel();
        panel.setMinimumSize(new Dimension(50, 30));
        panel.setPreferredSize(new Dimension(50, 30));
        if (border)
            panel.setBorder(LineBorder.createBlackLineBorder());
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        panel.add(label, c);
        return panel;
    }

}
