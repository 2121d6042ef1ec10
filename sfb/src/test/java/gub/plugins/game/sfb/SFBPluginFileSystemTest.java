package gub.plugins.game.sfb;

import static org.junit.jupiter.api.Assertions.*;

import gub.GUB;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Runs in its own JVM (see the pom): the tables load once, here from the file system. */
class SFBPluginFileSystemTest {
	@Test
	void pluginLoadsItsDataFromTheFileSystem() {
		GUB.setLoadFilesAsResource(false);
		new SFBPlugin("src/main/resources/" + SFBPlugin.DATA_DIR).start();
		assertEquals("Phaser-1", SSD.getKindName(2));
		assertTrue(SSD.isPhaserBox(2));
		assertEquals("Torpedo", SSD.getHitTypeName(22));
		assertEquals(List.of(16), SSD.getPowerBoxes("impulse"));
		assertEquals(List.of("Bridge"), SSD.getBoxNamesInCategory(List.of("Control")));
	}
}
