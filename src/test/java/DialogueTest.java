/*
 * Tests TextLoader.splitText(14) on inline text, fed through an anonymous subclass that overrides
 * getText. Then, for each of the nine levels, it reads both script resources. It checks that each
 * resource's byte count matches game.scriptLengths, and that every split line starts with a
 * speaker letter from that level's layout, then a digit 1 to 3 and a bar.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

/** The dialogue scripts and the splitter that the dialogue screens rest on. */
public class DialogueTest {

	/**
	 * Overriding getText feeds the splitter a string directly, with no script resource.
	 */
	private static String[] split(final String text) {
		return new TextLoader() {
			public String getText() {
				return text;
			}
		}.splitText(14);
	}

	@Test
	public void splitterBreaksAtFourteenCountedCharactersAndKeepsPunctuationAndNoEmptyLines() {
		assertArrayEquals("a break after 14 characters",
				new String[]{"一二三四五六七八九十一二三四", "五六"}, split("一二三四五六七八九十一二三四五六"));
		// The tag a1| does not count toward the fourteen.
		assertArrayEquals("the tag before | is not counted",
				new String[]{"a1|一二三四五六七八九十一二三四", "五"}, split("a1|一二三四五六七八九十一二三四五"));
		assertArrayEquals("trailing punctuation stays on its line",
				new String[]{"一二三四五六七八九十一二三四。", "五"}, split("一二三四五六七八九十一二三四。五"));
		// Runs of CR and LF collapse, so no empty line is produced.
		assertArrayEquals("CR and LF make no empty lines",
				new String[]{"a1|你好", "b2|再见"}, split("a1|你好\r\n\r\nb2|再见\n\n\n"));
		assertArrayEquals("a line with several | fits",
				new String[]{"a1|一二三四|五六七八|九十一二三四五六七八"}, split("a1|一二三四|五六七八|九十一二三四五六七八"));
	}

	@Test
	public void everyScriptHasItsExactLengthAndASpeakerOfItsLevelOnEveryLine() throws Exception {
		GameCanvas game = GameHarness.game();
		for (int level = 1; level <= 9; level++) {
			String speakers = "";
			// Slots 0 to 3 map to the letters a to d, and higher slots add nothing; for example,
			// layout {0, 2, 5} allows speakers a and c.
			for (int slot : game.stageLayouts[level - 1]) {
				speakers += slot < 4 ? "abcd".charAt(slot) : "";
			}
			for (int k = 0; k < 2; k++) {
				// For level 3 and k = 1, the file is /t/32.str, while the loader below is given
				// 31, one less than the number in the name.
				String name = "/t/" + (level * 10 + k + 1) + ".str";
				InputStream in = getClass().getResourceAsStream(name);
				int length = 0;
				// Counts the resource's bytes one read at a time, until read returns -1.
				while (in.read() >= 0) {
					length++;
				}
				assertEquals(name, game.scriptLengths[level - 1][k], length);
				TextLoader loader = new TextLoader();
				loader.setScriptId(level * 10 + k);
				String[] lines = loader.splitText(14);
				assertTrue(name, lines.length > 0);
				for (String line : lines) {
					assertTrue(name + ": " + line, line.matches("[" + speakers + "][123]\\|.+"));
				}
			}
		}
	}
}
