/*
 * Exercises SSD loading, saving, editing, summaries, selection, damage and drawing on ship files
 * written to a temporary folder that is new for each test. The plug-in's tables are loaded once
 * from the class path before any test runs. Those tables and the text-display flag are static, so
 * startPlugin runs first and the flag is reset after each test. Most tests build a ship through
 * load, which writes the text as ship.ssd and reads it back from the file system. They then assert
 * on box lines, positions, labels or states gathered by the small static helpers.
 */
package gub.plugins.game.sfb;

import static org.junit.jupiter.api.Assertions.*;

import gub.GUB;
import gub.exceptions.LoadFailedException;
import gub.exceptions.SaveFailedException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SSD jobs, with SFBPlugin started on the data files it ships on the class path. */
class SSDTest {
	/**
	 * A full ship: header keys, an image line, then four boxes and one refit. The boxes are two
	 * Phaser-1 boxes (kind 2, designation A, arc 64) and two Impulse boxes (kind 16, no
	 * designation). The refit has index 0, is named Plus refit, costs 6 and has a single box.
	 */
	static final String SHIP = String.join("\n", "title=Test Cruiser", "titleFont=14", "titleColor=255",
			"imageSizeX=100", "imageSizeY=80", "damage_color=0,128,0", "text_color=0,0,255", "box_fill_color=1,2,3,100",
			"SSD=ship.png", "SSD=10,10", "SSD=10,20,2,A,64,35",
			"SSD=24,20,2,A,64", "SSD=10,40,16, ,0", "SSD=24,40,16, ,0,$1", "REFIT_NAME=Plus refit|6|+|0|0",
			"REFIT=0,40,20,35,C,64", "");

	/**
	 * JUnit gives each test a new empty folder, so files written by one test never reach another.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startPlugin() {
		GUB.setLoadFilesAsResource(true);
		new SFBPlugin().start();
		// Switched back so that every later ship file, written to the temporary folder, is read
		// from the file system.
		GUB.setLoadFilesAsResource(false);
	}

	@AfterEach
	void imageSSDs() {
		// A test that turns on text display would otherwise change which component createUI
		// returns in later tests.
		SFBPlugin.setTextBasedSSDs(false);
	}

	/**
	 * Each call overwrites ship.ssd, so a test that loads two ships gets two separate SSD objects
	 * from successive contents of the same file.
	 */
	SSD load(String text) throws Exception {
		Files.writeString(dir.resolve("ship.ssd"), text);
		SSD ssd = new SSD();
		ssd.loadShip("ship.ssd", dir.toString(), false);
		return ssd;
	}

	static List<String> lines(SSD.Box[] boxes) {
		// Compares boxes by their saved line plus firing arc mask, for example 40,20,35,C arc 64,
		// so equality covers place, kind, designation and arc.
		return Arrays.stream(boxes).map(box -> box.createLine() + " arc " + box.getFiringArc()).toList();
	}

	@Test
	void ioTesterSavesTheShipItRead() throws Exception {
		Path in = dir.resolve("in.ssd"), out = dir.resolve("out.ssd");
		Files.writeString(in, SHIP);
		// The entry point reads the first path and writes the second; the test then reads both
		// files and expects the same boxes.
		SSD.main(new String[] { in.toString(), out.toString() });

		SSD original = new SSD(in.toString(), null, false);
		SSD saved = new SSD(out.toString(), null, false);
		assertEquals("Test Cruiser", saved.getTitle());
		// titleColor=255 reads as a single packed RGB value, which is pure blue like text_color
		// 0,0,255; box_fill_color keeps its fourth value as alpha 100.
		assertEquals(List.of(new Color(255), new Color(0, 128, 0), Color.blue, new Color(1, 2, 3, 100)),
				List.of(saved.getTitleColor(), saved.getDamageColor(), saved.getTextColor(), saved.getBoxFillColor()));
		// Of the six SSD= lines, the image name and the 10,10 line are not boxes, leaving four.
		assertEquals(4, saved.getBoxes().length);
		assertEquals(lines(original.getBoxes()), lines(saved.getBoxes()));
		assertEquals(1, saved.getRefits().size());
		SSD.RefitInfo refit = (SSD.RefitInfo) saved.getRefits().get(0);
		assertEquals("Plus refit", refit.getName());
		assertEquals(6, refit.getBpvCost());
		// The refit box is saved without its leading refit index, as 40,20,35,C.
		assertEquals(List.of("40,20,35,C arc 64"), lines(refit.getBoxes()));
	}

	@Test
	void loadingRulesAndErrors() throws Exception {
		SSD missing = new SSD();
		// A missing file gives false rather than an exception and leaves the ship empty.
		assertFalse(missing.loadShip("nothing.ssd", dir.toString(), false));
		assertTrue(missing.isEmpty());

		// A REFIT= line whose refit has no REFIT_NAME fails the whole read.
		Files.writeString(dir.resolve("bad.ssd"), "SSD=none\nSSD=10,10\nREFIT=0,1,1,2,A,64\n");
		assertFalse(new SSD().loadShip("bad.ssd", dir.toString(), false));
		SSD noImage = load("SSD=none\nSSD=10,10\nSSD=1,1,16, ,0\n");
		assertNull(noImage.getImageFileDefinition());
		assertEquals(1, noImage.getBoxes().length);

		// Saving into a folder that does not exist is reported as SaveFailedException.
		assertThrows(SaveFailedException.class,
				() -> noImage.saveShip("ship.ssd", dir.resolve("no such dir").toString()));
	}

	@Test
	void restoreDamageUndoesTheLoggedChanges() throws Exception {
		SSD ssd = load(SHIP);
		StringBuffer log = new StringBuffer();
		ssd.setChangeBuffer(log);
		SSD.Box phaser = ssd.getBoxes()[0];
		// Each state change appends x,y and the state before the change. Going from 1 to 2 logs
		// 10,20,1, going from 2 to 3 logs 10,20,2, and the repeated setState(3) logs nothing.
		phaser.setState(2);
		phaser.setState(3);
		phaser.setState(3);
		assertEquals("10,20,1|10,20,2|", log.toString());

		// malformed entries and places with no box are skipped; the oldest logged state wins
		ssd.restoreDamage("bad|99,99,2||" + log);
		assertEquals(1, phaser.getState());
	}

	@Test
	void firingArcNamesAndMasksConvertBothWays() {
		int arcs = SSD.FRONT_EXTENDED_ARC | SSD.REAR_ARC;
		// FRONT_EXTENDED_ARC and REAR_ARC together print as FX+RA, and that string parses back to
		// the same mask.
		assertEquals("FX+RA", SSD.getFiringArcString(arcs));
		assertEquals(arcs, SSD.convertStringToFiringArc("FX+RA"));
		// An unknown part such as nowhere adds no bits, so only FH remains.
		assertEquals(SSD.FRONT_HALF_ARC, SSD.convertStringToFiringArc("FH+nowhere"));
		assertEquals("Phaser-1 #A (FX+RA)", SSD.getLabel(2, "A", arcs));
	}

	@Test
	void shipFileLoadsFromTheClassPath() {
		// The ship comes from the test resources, read with loadAsResource true; the frigate there
		// has three boxes.
		SSD ssd = new SSD("ship.ssd", "gub/plugins/game/sfb/test", true);
		assertEquals("Class Path Frigate", ssd.getTitle());
		assertEquals(3, ssd.getBoxes().length);
	}

	@Test
	void createUIChoosesTheComponent() throws Exception {
		SSD ssd = load(SHIP);
		// SHIP names ship.png, which is not yet in the folder, so createUI falls back to the text
		// view.
		assertInstanceOf(TextSSDComponent.class, ssd.createUI("sfb", dir.toString(), false));

		// Once a 100 by 80 PNG exists, the image component is built and takes the image's width as
		// its preferred width.
		ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), "png", new File(dir.toFile(), "ship.png"));
		JComponent ui = ssd.createUI("sfb", dir.toString(), false);
		assertInstanceOf(SSDComponent.class, ui);
		assertEquals(100, ui.getPreferredSize().width);

		SFBPlugin.setTextBasedSSDs(true);
		// With text display turned on, the text view is chosen even though the image loads.
		assertInstanceOf(TextSSDComponent.class, ssd.createUI("sfb", dir.toString(), false));
	}

	@Test
	void textComponentListsTheSummaries() throws Exception {
		SSD ssd = load(SHIP);
		// Box 2 is the Impulse box at 10,40. State 2 is the state markDestroyed gives elsewhere,
		// and here it shows as 0 of 1 left.
		ssd.getBoxes()[2].setState(2);
		SFBPlugin.setTextBasedSSDs(true);
		String text = findText(ssd.createUI("sfb", dir.toString(), false));
		// The two Phaser-1 #A boxes share one summary, 2 of 2 left. The two Impulse boxes are
		// listed on separate lines, the damaged one first.
		assertEquals("Test Cruiser\nPhaser-1 #A (FH): 2/2\nImpulse: 0/1\nImpulse: 1/1\n", text);
	}

	/**
	 * Searches the component tree depth first and returns the first JTextArea's text, because the
	 * text view wraps its area in a scroll pane; returns null when there is none.
	 */
	static String findText(Component comp) {
		if (comp instanceof JTextArea)
			return ((JTextArea) comp).getText();
		if (comp instanceof Container)
			for (Component child : ((Container) comp).getComponents()) {
				String text = findText(child);
				if (text != null)
					return text;
			}
		return null;
	}

	@Test
	void kindPredicatesAnswerFromTheDataFiles() {
		// The shipped data files classify kind numbers: a kind can be a weapon without being a
		// phaser (7), and energy without being a weapon (16).
		assertTrue(SSD.isPhaserBox(2));
		assertFalse(SSD.isPhaserBox(7));
		assertTrue(SSD.isWeaponBox(7));
		assertTrue(SSD.isDroneBox(67));
		assertTrue(SSD.isPlasmaBox(42));
		assertFalse(SSD.isWeaponBox(16));
		assertTrue(SSD.isEnergy(16));
		assertTrue(SSD.isControlSpace(1));
		assertTrue(SSD.isOptionBox(35));
		assertFalse(SSD.isOptionBox(6));
	}

	@Test
	void namesAndCategoriesAnswerFromTheDataFiles() {
		assertEquals("Impulse", SSD.getKindName(16));
		assertEquals(16, SSD.getKindInt("Impulse"));
		assertEquals("Phaser", SSD.getHitTypeName(35));
		// Default hits come back in the data file's order, 35 before 23.
		assertArrayEquals(new int[] { 35, 23 }, SSD.getDefaultHits(2));
		assertEquals(Arrays.asList(6, 12), SSD.getPowerBoxes("warp"));
		// Names from several categories are gathered into one list, and names outside them, such
		// as Phaser-1, are left out.
		List<String> power = SSD.getBoxNamesInCategory(List.of("Power", "Control"));
		assertTrue(power.containsAll(List.of("Left Warp", "Impulse", "Battery", "Bridge")));
		assertFalse(power.contains("Phaser-1"));
	}

	@Test
	void pastedBoxesAreSelectedAndMoveTogether() throws Exception {
		SSD ssd = load(SHIP);
		// The rectangle spans x 0 to 40 and y 15 to 25, so it takes the two phaser boxes at 10,20
		// and 24,20.
		ssd.select(new Rectangle(0, 15, 40, 10), false);
		SSD.Box[] copy = ssd.copySelection();
		ssd.clearSelectedBoxList();
		// The pasted copies become the selection, start at 150,160 and keep their 14-pixel
		// spacing.
		ssd.pasteSelection(copy, 150, 160);
		// Moving by 1 on x shifts only the selected copies, to 151 and 165; the original box at
		// 24,40 stays where it is.
		ssd.increment(1, 0);
		assertEquals(List.of("151,160", "165,160"), positions(ssd.getSelectedBoxes()));
		assertEquals("24,40", ssd.getBoxes()[3].getPositionLine());

		SSD empty = new SSD(true);
		// Pasting into an empty ship puts the first copy at the given point, 0,0, and the second
		// 14 to its right.
		empty.pasteSelection(copy, 0, 0);
		assertEquals(List.of("0,0", "14,0"), positions(empty.getSelectedBoxes()));
	}

	static List<String> positions(SSD.Box[] boxes) {
		return Arrays.stream(boxes).map(SSD.Box::getPositionLine).toList();
	}

	@Test
	void stackedSummaryListsEachDesignationOnce() throws Exception {
		SSD ssd = load("SSD=none\nSSD=10,10\nSSD=0,0,22,6,0\nSSD=0,10,22,6,0\nSSD=0,20,22,5,0\n"
				+ "SSD=20,0,3,3,0\nSSD=20,10,3,1,0\n");
		// The stack summary gives one entry per kind, with that kind's designations joined by / in
		// box order: 6, 6, 5 for kind 22 and 3, 1 for kind 3.
		assertEquals(List.of("Sensor #6/6/5", "Scanner #3/1"), labels(ssd.createBoxSummary(SSD.STACK_SUMMARY)));

		// a summarized refit lists no blank designation beside another box's
		SSD refit = load("SSD=none\nSSD=10,10\nREFIT_NAME=Two|0\nREFIT=0,0,0,16, ,0\nREFIT=0,0,10,16,B,0\n");
		assertEquals(List.of("Impulse #B"), labels(refit.summarizeRefits().get(0).getBoxes()));
	}

	@Test
	void aGrownBoxArrayKeepsItsBoxes() throws Exception {
		SSD.Box[] boxes = load(SHIP).getBoxes();
		// expandBoxes returns a longer array that holds the same box objects at the start and null
		// in the first new slot.
		SSD.Box[] grown = new SSD().expandBoxes(boxes);
		assertArrayEquals(boxes, Arrays.copyOf(grown, boxes.length));
		assertNull(grown[boxes.length]);
	}

	@Test
	void aDebugLineReadsBackIntoTheSameBox() throws Exception {
		SSD ssd = load(SHIP);
		SSD.Box phaser = ssd.getBoxes()[0];
		// Destroying the box changes its state; the debug line carries that state and the plain
		// save line does not.
		phaser.markDestroyed();
		// Box is an inner class, so a new one is created through an SSD instance.
		SSD.Box copy = ssd.new Box();
		copy.processLineForDebug(phaser.createLineForDebug());
		assertEquals(lines(new SSD.Box[] { phaser }), lines(new SSD.Box[] { copy }));
		assertEquals(2, copy.getState());
	}

	static List<String> labels(SSD.SystemBoxSummary[] summaries) {
		return Arrays.stream(summaries).map(SSD.SystemBoxSummary::getLabel).toList();
	}

	@Test
	void shipWithoutImageIsSavedAsNone() throws Exception {
		SSD ssd = load("SSD=none\nSSD=10,10\nSSD=1,1,16, ,0\n");
		ssd.saveShip("saved.ssd", dir.toString());
		// A ship loaded without an image writes SSD=none, which reads back as no image file name
		// and no definition.
		assertTrue(Files.readAllLines(dir.resolve("saved.ssd")).contains("SSD=none"));
		SSD saved = new SSD("saved.ssd", dir.toString(), false);
		assertNull(saved.getImageFilename());
		assertNull(saved.getImageFileDefinition());
	}

	@Test
	void jsonOfAShipWithRefitsIsWellFormed() throws Exception {
		String json = load(SHIP).createJson();
		assertTrue(json.contains("\"refit_list\" : [ { \"info\""), json);
		// outside strings, every object member starts with a key and brackets pair up
		String s = json.replaceAll("\"[^\"]*\"", "s").replaceAll("\\s", "");
		ArrayDeque<Character> open = new ArrayDeque<Character>();
		char prev = ' ';
		for (char c : s.toCharArray()) {
			// Right after { or a comma inside an object, the next character must be a key; an
			// empty object {} also fails here.
			if (!open.isEmpty() && open.peek() == '{' && (prev == '{' || prev == ','))
				assertEquals('s', c, s);
			if (c == '{' || c == '[')
				open.push(c);
			else if (c == '}' || c == ']')
				assertEquals(c == '}' ? '{' : '[', open.pop(), s);
			prev = c;
		}
		assertTrue(open.isEmpty(), s);
	}

	@Test
	void firingArcsWrapPastAFullTurn() {
		double right = Math.toRadians(300);
		// Bounds are added to the facing: 300+60 and 300+120 wrap to 0 and 60, so 30 is in the arc
		// and 180 is not.
		assertTrue(new SSD.FiringArc(60, 120).isInArc(right, Math.toRadians(30)));
		assertFalse(new SSD.FiringArc(60, 120).isInArc(right, Math.toRadians(180)));
		// A negative bound also wraps: 330-60 to 330+60 is 270 to 30, and 10 lies inside.
		assertTrue(new SSD.FiringArc(-60, 60).isInArc(Math.toRadians(330), Math.toRadians(10)));
		// both ends past a full turn: 350+60 to 350+300 is 50 to 290
		assertFalse(new SSD.FiringArc(60, 300).isInArc(Math.toRadians(350), Math.toRadians(10)));
		assertTrue(new SSD.FiringArc(60, 300).isInArc(Math.toRadians(350), Math.toRadians(60)));
	}

	@Test
	void rearArcsLieOnTheirOwnSideOfAstern() {
		// At facing 0, the right rear arc holds 150 but not 195, and the left rear arc holds 210
		// but not 165.
		assertTrue(SSD.getFiringArcList(SSD.RIGHT_REAR_ARC).isInArc(0, Math.toRadians(150)));
		assertFalse(SSD.getFiringArcList(SSD.RIGHT_REAR_ARC).isInArc(0, Math.toRadians(195)));
		assertTrue(SSD.getFiringArcList(SSD.LEFT_REAR_ARC).isInArc(0, Math.toRadians(210)));
		assertFalse(SSD.getFiringArcList(SSD.LEFT_REAR_ARC).isInArc(0, Math.toRadians(165)));
		assertTrue(SSD.getFiringArcList(SSD.RIGHT_ARC | SSD.RIGHT_REAR_ARC).isInArc(0, Math.toRadians(150)));
	}

	@Test
	void embeddedImageIsShownOverTheBackgroundAndABytesShipFallsBackToText() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank ARGB image is fully transparent, so the painted background shows through
		// wherever the image is drawn.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
		String ship = "SSD=none\nSSD=10,10\nSSD=10,10,16, ,0\nssd_image="
				+ Base64.getEncoder().encodeToString(png.toByteArray()) + "\n";
		Files.writeString(dir.resolve("embedded.ssd"), ship);
		SSD ssd = new SSD();
		ssd.loadShip("embedded.ssd", dir.toString(), false, true);
		ssd.setBkgColor(Color.green);
		JComponent ui = ssd.createUI("sfb", dir.toString(), false);
		assertInstanceOf(SSDComponent.class, ui);
		assertEquals(new Dimension(40, 30), ui.getPreferredSize());
		// Painting uses the component's size for the image and the scale, and a component that was
		// never laid out has zero size.
		ui.setSize(40, 30);
		BufferedImage shown = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ui.paint(shown.getGraphics());
		// Pixel 5,5 is outside the only box, at 10,10, so it shows the background.
		assertEquals(Color.green.getRGB(), shown.getRGB(5, 5));

		SSD fromBytes = new SSD();
		fromBytes.loadShip(ship.getBytes(), true);
		// The same text read from bytes is expected to give the text view, not the image
		// component.
		assertInstanceOf(TextSSDComponent.class, fromBytes.createUI("sfb", dir.toString(), false));
	}

	@Test
	void dataFilesTallyShieldBoxesAndNameDeleteBoxes() throws Exception {
		SSD ssd = load("SSD=none\nSSD=10,10\nSSD=0,0,26,1,0\nSSD=10,0,26,1,0\nSSD=0,20,16, ,0\n"
				+ "REFIT_NAME=Drop|0\nREFIT=0,0,40,215, ,64\nREFIT=0,10,40,215, ,128\n");
		ssd.getBoxes()[1].markDestroyed();
		// With one of the two kind-26 boxes destroyed, toString reports one shield box left.
		assertEquals("Total =1 (0 partially repaired / 0 destroyed / 1 left) Shield Boxes Left = 1", ssd.toString());
		assertEquals("Shield", SSD.getHitTypeName(SSD.SHIELD_HIT));
		// Kind 215 boxes are labelled Delete Box, and their arcs 64 and 128 are named FH and RH.
		assertEquals(List.of("Delete Box (FH)", "Delete Box (RH)"), labels(ssd.summarizeRefits().get(0).getBoxes()));
	}

	@Test
	void selectionPicksTheBoxesInsideAndRoundTripsAsAString() throws Exception {
		SSD ssd = load(SHIP);
		// x 0 to 22 and y 15 to 55 take the boxes at 10,20 and 10,40 and miss those starting at x
		// 24.
		ssd.select(new Rectangle(0, 15, 22, 40), false);
		assertEquals(List.of("10,20", "10,40"), positions(ssd.getSelectedBoxes()));
		StringBuffer selection = ssd.getSelectedBoxString();
		ssd.clearSelectedBoxList();
		// The malformed leading entry is skipped, and the rest restores the same selection.
		ssd.setSelectedBoxString(new StringBuffer("bad|" + selection));
		assertEquals(List.of("10,20", "10,40"), positions(ssd.getSelectedBoxes()));
	}

	@Test
	void boxesAreFoundByPlaceDesignationAndKind() throws Exception {
		SSD ssd = load(SHIP);
		SSD.Box[] boxes = ssd.getBoxes();
		// 30,25 falls inside the box placed at 24,20; 5,5 is in no box.
		assertSame(boxes[1], ssd.findBoxByLocation(30, 25));
		assertNull(ssd.findBoxByLocation(5, 5));
		assertArrayEquals(new SSD.Box[] { boxes[0], boxes[1] }, ssd.findBoxByDesignation(2, "A"));
		// kind -1 is any kind, and no designation matches the boxes that have none
		assertArrayEquals(new SSD.Box[] { boxes[2], boxes[3] }, ssd.findBoxByDesignation(-1, null));
		assertArrayEquals(new SSD.Box[] { boxes[2], boxes[3] }, ssd.findBoxByKind(16));
		// A kind with no boxes gives null, not an empty array.
		assertNull(ssd.findBoxByKind(7));
	}

	@Test
	void damageIsImportedOnlyIntoTheSameShip() throws Exception {
		SSD damaged = load(SHIP);
		damaged.getBoxes()[0].markDestroyed();
		damaged.getBoxes()[3].setState(3);
		SSD ssd = load(SHIP);
		// Import copies each box's state from the other ship: box 0 destroyed (2), box 3 at 3, and
		// the rest still 1.
		ssd.importSSD(damaged);
		assertEquals(List.of(2, 1, 1, 3), states(ssd));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(load("SSD=none\nSSD=10,10\nSSD=10,20,2,A,64\n"));
		}
		LoadFailedException e = assertThrows(LoadFailedException.class,
				() -> SSD.importString(ssd, Base64.getEncoder().encodeToString(bytes.toByteArray())));
		assertEquals("The Ship Definitions are not the same.", e.getMessage());
		// A refused import leaves every state as it was.
		assertEquals(List.of(2, 1, 1, 3), states(ssd));
	}

	static List<Integer> states(SSD ssd) {
		return Arrays.stream(ssd.getBoxes()).map(SSD.Box::getState).toList();
	}

	/**
	 * The base ship has phasers at 10,20 and 24,20. Refit 0, Plus, costs 6 and adds kind-35 boxes
	 * at 24,20 and 40,20. Refit 1, Minus, holds a kind-215 box at 10,20.
	 */
	static final String REFITS = "SSD=none\nSSD=10,10\nSSD=10,20,2,A,64\nSSD=24,20,2,A,64\nREFIT_NAME=Plus|6\n"
			+ "REFIT=0,24,20,35,A,64\nREFIT=0,40,20,35,C,64\nREFIT_NAME=Minus|0\nREFIT=1,10,20,215, ,0\n";

	@Test
	void refitsApplyAndSurviveEditsSaveAndReload() throws Exception {
		SSD ssd = load(REFITS);
		ssd.applyRefit(0);
		// Refit 0 replaces the phaser at 24,20 with its kind-35 box, keeps the phaser at 10,20 and
		// adds the box at 40,20.
		assertEquals(List.of("10,20,2,A arc 64", "24,20,35,A arc 64", "40,20,35,C arc 64"), lines(ssd.getBoxes()));

		ssd = load(REFITS);
		ssd.addRefit("Extra");
		ssd.renameRefit("Plus+", 0);
		// Extra is added at index 2, then Minus at index 1 is deleted, so Extra moves to index 1.
		// The renamed refit keeps its boxes and cost through the save.
		ssd.deleteRefit(1);
		ssd.saveShip("saved.ssd", dir.toString());
		SSD saved = new SSD("saved.ssd", dir.toString(), false);
		assertArrayEquals(new String[] { "Plus+", "Extra" }, saved.listOfRefits());
		assertEquals(List.of("24,20,35,A arc 64", "40,20,35,C arc 64"), lines(saved.getRefit(0).getBoxes()));
		assertEquals(6, saved.getRefit(0).getBpvCost());
	}

	/**
	 * Prints a node as its name, then =refit name and its box labels when it holds a refit, then
	 * each child in parentheses, depth first.
	 */
	static String tree(SSD.SystemBoxSummaryRefitNode node) {
		String text = node.getName() + (node.getRefit() == null ? ""
				: "=" + node.getRefit().getName() + labels(node.getRefit().getBoxes()));
		if (node.getNodes() != null)
			for (Object child : node.getNodes())
				text += " (" + tree((SSD.SystemBoxSummaryRefitNode) child) + ")";
		return text;
	}

	@Test
	void summarizedRefitTreeMirrorsTheRefitTree() throws Exception {
		SSD ssd = load("SSD=none\nSSD=10,10\nREFIT_NAME=Y175/Plus|6\nREFIT=0,24,20,35,A,64\nREFIT_NAME=Y175/Drone|0\n"
				+ "REFIT_NAME=Y180|0\n");
		// Names with a slash nest: Y175/Plus and Y175/Drone become Plus and Drone under a Y175
		// node, and the root node's name is null.
		assertEquals("null (Y175 (Plus=Y175/Plus[Phaser-3 #A (FH)]) (Drone=Y175/Drone[])) (Y180=Y180[])",
				tree(ssd.summarizeRefitTree()));
	}

	@Test
	void guardPositionsSkipMalformedEntries() throws Exception {
		// Entries are x,y pairs split on |; bad is skipped, and each kept pair gets -1 as its
		// third value.
		assertEquals("[(10,20,-1), (30,40,-1)]",
				load(SHIP).createGuardPositions(new StringBuffer("10,20|bad|30,40")).toString());
	}

	@Test
	void destroyedBoxesArePaintedAtTheScale() throws Exception {
		SSD ssd = load("SSD=none\nSSD=10,10\nSSD=10,20,2,A,64\nSSD=40,20,16, ,0\n");
		ssd.getBoxes()[0].markDestroyed();
		BufferedImage image = new BufferedImage(120, 100, BufferedImage.TYPE_INT_ARGB);
		// A scale of 2 on both axes doubles every place and size.
		ssd.paintBoxes(image.getGraphics(), new Rectangle(0, 0, 120, 100), 2, 2);
		// the box at 10,20, size 10 less its border of 1, fills 22,42 to 39,59 at scale 2
		assertEquals(Color.red.getRGB(), image.getRGB(22, 42));
		assertEquals(Color.red.getRGB(), image.getRGB(39, 59));
		assertEquals(0, image.getRGB(40, 42));
		// an intact box is not painted outside definition mode, nor is an empty place
		assertEquals(0, image.getRGB(90, 50));
		assertEquals(0, image.getRGB(5, 5));
	}
}
