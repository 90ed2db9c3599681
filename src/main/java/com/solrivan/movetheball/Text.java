package com.solrivan.movetheball;

/**
 * A line of text placed and drawn by MainPanel; the colour is a "#RRGGBB" string for
 * Color.parseColor, black unless set.
 */
public class Text {
	private String value;
	private int textSize;
	private float x;
	private float y;
	private String textColor = "#000000";

	public Text(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

}
