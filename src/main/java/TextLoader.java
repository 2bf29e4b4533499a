import java.io.InputStream;

public class TextLoader {

	private int scriptId = 0;

	public void setScriptId(final int scriptId) {
		this.scriptId = scriptId;
		System.out.println(scriptId);
	}

	public String readText(final String filename, final int datlen) {
		byte data[] = null;
		int count = 0;
		
		try {
			final InputStream stream = getClass().getResourceAsStream(filename);
			data = new byte[datlen];
			int n;
			while (count < datlen && (n = stream.read(data, count, datlen - count)) > 0) {
				count += n;
			}
			stream.close();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		String text = null;
		try {
			text = new String(data, 0, count, "UTF-8");
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return text;
	}

	public String getText() {
		// The script id picks both the file and its length. Script 21 reads "/t/22.str" with length
		// scriptLengths[1][1]. The id must be 10 or more, since the row is scriptId / 10 - 1.
		return readText("/t/" + (this.scriptId + 1) + ".str", Midlet.instance.canvas.scriptLengths[this.scriptId / 10 - 1][this.scriptId % 10]);
	}

	/**
	 * Breaks the text at CR or LF, or after every maximumlen counted characters. '|' is copied but
	 * resets the count.
	 */
	public String[] splitText(int maximumlen) {
		int counted = 0;
		final String story = this.getText();
		// No more than 230 lines fit.
		final String lines[] = new String[230];
		int lineCount = 0;
		char chars[] = story.toCharArray();
		char line[] = new char[chars.length];
		int lineLength = 0;
		for (int k = 0; k < chars.length; k++) {
			if (chars[k] != '\n' && chars[k] != '\r') {
				line[lineLength] = chars[k];
				lineLength++;
				if (String.valueOf(chars[k]).equals("|")) {
					counted = 0;
				} else {
					counted++;
				}
			}
			if (chars[k] == '\r' || chars[k] == '\n' || counted % maximumlen == 0 && counted != 0) {

				// keep trailing punctuation on the current line
				if (k + 1 < chars.length && (chars[k + 1] == '。' || chars[k + 1] == '，' || chars[k + 1] == '？' || chars[k + 1] == '！' || chars[k + 1] == '）' || chars[k + 1] == '.' || chars[k + 1] == ',' || chars[k + 1] == '?' || chars[k + 1] == '!' || chars[k + 1] == ')')) {
					try {
						line[lineLength++] = chars[k + 1];
						k++;
					} catch (Exception e) {
						System.out.println("ss");
						e.printStackTrace();
					}
				}
				// A line is stored only when it holds a character, so back-to-back CR and LF give no
				// empty lines.
				if (lineLength > 0) {
					lines[lineCount++] = new String(line, 0, lineLength);
					lineLength = 0;
					counted = 0;

				}
			}

		}

		if (lineLength > 0) {
			lines[lineCount++] = new String(line, 0, lineLength);
		}
		final String[] result = new String[lineCount];
		System.arraycopy(lines, 0, result, 0, lineCount);

		//撤销
		chars = null;
		line = null;
		System.gc();
		return result;
	}
}
