/*
 * Wraps a MIDP Sprite whose image is cut into a grid of equal frames. It keeps the current cell,
 * position, pivot and transform until paint draws them. setImage derives the grid and its offsets,
 * setFrame or setFrameCell picks the cell, and paint places the frame's top-left corner at the
 * position minus the pivot.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedSprite implements GameConstants {

	private Image image;
	private Sprite sprite;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private int transform = 0;
	private int columns = 0;
	private int rows = 0;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private int[] columnOffsets;
	private int[] rowOffsets;
	private int column = 0;
	private int row = 0;
	private int x = 0;
	private int y = 0;
	private int pivotX = 0;
	private int pivotY = 0;
	public static int spriteCount = 0;

	public static final int DIR_RIGHT = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_DOWN = 6;
	public static final int DIR_UP = 3;
	public static final int DIR_STILL = 5;

	public void setTransform(int trans) {
		transform = trans;
	}
		
	public void setPosition(int setx, int sety) {
		x = setx;
		y = sety;
	}

	public void setFrameCell(int fcol, int frow) {
		column = fcol;
		row = frow;

	}

	public void setFrame(int frame) {
		// A linear frame number runs row by row: with 4 columns, frame 6 becomes column 2, row 1.
		column = frame % columns;
		row = frame / columns;
	}

	public void setPivot(int setpx, int setpy) {
		pivotX = setpx;
		pivotY = setpy;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public AnimatedSprite(Image img) {
		setImage(img, img.getWidth(), img.getHeight());
	}

	public AnimatedSprite(Image img, int fw, int fh) {
		setImage(img, fw, fh);
	}

	protected void setImage(Image img, int fw, int fh) {

		imageWidth = img.getWidth();
		imageHeight = img.getHeight();
		image = img;
		sprite = new Sprite(img, fw, fh);

		// Uses integer division: a 100-wide image cut 30 wide gives 3 columns at offsets 0, 30 and
		// 60.
		columns = imageWidth / fw;
		rows = imageHeight / fh;
		frameWidth = fw;
		frameHeight = fh;
		columnOffsets = new int[columns];
		rowOffsets = new int[rows];

		for (int c = 0; c < columns; c++) {
			columnOffsets[c] = c * fw;
		}

		for (int r = 0; r < rows; r++) {
			rowOffsets[r] = r * fh;
		}
	}

	public void paint(Graphics g) {
		try {
			// An out-of-range column or row throws here; the error is printed and nothing is drawn
			// for this frame.
			drawFrame(g, x - pivotX, y - pivotY, frameWidth, frameHeight, columnOffsets[column], rowOffsets[row]);
		} catch (Exception e) {
			System.out.println("error in paint " + e.toString());
		}
	}

	private void drawFrame(Graphics g, int px, int py, int fw, int fh, int columnOffset, int rowOffset) {
		// Turns the cell back into the Sprite's row-major frame index, the inverse of setFrame.
		sprite.setFrame(column + row * columns);
		sprite.setTransform(transform);
		sprite.setPosition(px, py);
		sprite.paint(g);
	}
}
