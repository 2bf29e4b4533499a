import java.io.InputStream;

public class TextLoader {

	private int stage = 0;

	public void setStage(final int i) {
		this.stage = i;
		System.out.println(i);
	}

	public String readText(final String filename, final int datlen) {
		byte abyte0[] = null;
		int i = 0;
		
		try {
			final InputStream bs = getClass().getResourceAsStream(filename);
			abyte0 = new byte[datlen];
			int n;
			while (i < datlen && (n = bs.read(abyte0, i, datlen - i)) > 0) {
				i += n;
			}
			bs.close();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		String s = null;
		try {
			s = new String(abyte0, 0, i, "UTF-8");
		} catch (final Exception _ex) {
			_ex.printStackTrace();
		}
		return s;
	}

	public String getText() {
		// The stage picks both the file and its length. Stage 23 reads "/t/24.str" with length
		// spawnPositions[1][3]. The stage must be 10 or more, since the row is stage / 10 - 1.
		return readText("/t/" + (this.stage + 1) + ".str", Midlet.instance.canvas.spawnPositions[this.stage / 10 - 1][this.stage % 10]);
	}

	/**
	 * Breaks the text at CR or LF, or after every maximumlen counted characters. '|' is copied but
	 * resets the count.
	 */
	public String[] splitText(int maximumlen) {
		int i = 0;
		final String story = this.getText();
		String s = story.substring(0, story.length());
		// No more than 230 lines fit.
		final String as[] = new String[230];
		int lineCount = 0;
		char ac[] = s.toCharArray();
		char ac1[] = new char[ac.length];
		int j = 0;
		for (int k = 0; k < ac.length; k++) {
			if (ac[k] != '\n' && ac[k] != '\r') {
				ac1[j] = ac[k];
				j++;
				if (String.valueOf(ac[k]).equals("|")) {
					i = 0;
				} else {
					i++;
				}
			}
			if (ac[k] == '\r' || ac[k] == '\n' || i % maximumlen == 0 && i != 0) {

				// keep trailing punctuation on the current line
				if (k + 1 < ac.length && (ac[k + 1] == '。' || ac[k + 1] == '，' || ac[k + 1] == '？' || ac[k + 1] == '！' || ac[k + 1] == '）' || ac[k + 1] == '.' || ac[k + 1] == ',' || ac[k + 1] == '?' || ac[k + 1] == '!' || ac[k + 1] == ')')) {
					try {
						ac1[j++] = ac[k + 1];
						k++;
					} catch (Exception e) {
						System.out.println("ss");
						e.printStackTrace();
					}
				}
				// A line is stored only when it holds a character, so back-to-back CR and LF give no
				// empty lines.
				if (j > 0) {
					as[lineCount++] = new String(ac1, 0, j);
					j = 0;
					i = 0;

				}
			}

		}

		if (j > 0) {
			as[lineCount++] = new String(ac1, 0, j);
		}
		final String[] as1 = new String[lineCount];
		System.arraycopy(as, 0, as1, 0, lineCount);

		//撤销
		ac = null;
		ac1 = null;
		System.gc();
		return as1;
	}
}
