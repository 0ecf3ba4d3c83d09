/*
 * Stand-in for MicroEmulator 2.0.4's own javax.microedition.lcdui.game.Sprite, whose pixel-level
 * collidesWith throws for every frame but 0 of a horizontal strip. It holds only what LaneGameCanvas
 * calls, stands before the emulator on the class path, and is left out of the suite jar.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

	private Image image;
	private int frameWidth;
	private int frameHeight;
	private int columns;
	private int frameCount;
	private int frame;

	public Sprite(Image image) {
		this(image, image.getWidth(), image.getHeight());
	}

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		setImage(image, frameWidth, frameHeight);
	}

	public void setImage(Image image, int frameWidth, int frameHeight) {
		if (frameWidth < 1 || frameHeight < 1
				|| image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
			throw new IllegalArgumentException();
		}
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		columns = image.getWidth() / frameWidth;
		frameCount = columns * (image.getHeight() / frameHeight);
		if (frame >= frameCount) {
			frame = 0;
		}
		setSize(frameWidth, frameHeight);
	}

	public void setFrame(int index) {
		if (index < 0 || index >= frameCount) {
			throw new IndexOutOfBoundsException();
		}
		frame = index;
	}

	public final int getFrame() {
		return frame;
	}

	public void nextFrame() {
		frame = (frame + 1) % frameCount;
	}

	public final void paint(Graphics g) {
		if (isVisible()) {
			// transform 0 is TRANS_NONE
			g.drawRegion(image, frameX(), frameY(), frameWidth, frameHeight, 0,
					getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Unlike MIDP's Sprite, no transform or collision rectangle is applied here; overlap uses the
	 * untransformed frame bounds.
	 */
	public final boolean collidesWith(Sprite s, boolean pixelLevel) {
		if (!isVisible() || !s.isVisible()) {
			return false;
		}
		int left = Math.max(getX(), s.getX());
		int top = Math.max(getY(), s.getY());
		int width = Math.min(getX() + getWidth(), s.getX() + s.getWidth()) - left;
		int height = Math.min(getY() + getHeight(), s.getY() + s.getHeight()) - top;
		if (width <= 0 || height <= 0) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int[] mine = pixels(left, top, width, height);
		int[] theirs = s.pixels(left, top, width, height);
		for (int i = 0; i < mine.length; i++) {
			if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
				return true;
			}
		}
		return false;
	}

	// ARGB of the current frame over the given screen area, which lies inside this sprite
	private int[] pixels(int left, int top, int width, int height) {
		int[] argb = new int[width * height];
		image.getRGB(argb, 0, width, frameX() + left - getX(), frameY() + top - getY(), width, height);
		return argb;
	}

	private int frameX() {
		return (frame % columns) * frameWidth;
	}

	private int frameY() {
		return (frame / columns) * frameHeight;
	}
}
