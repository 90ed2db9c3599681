package com.solrivan.movetheball;

/**
 * A red ball that slides across the surface, stepping acceleration pixels a frame in its
 * direction (1 right, -1 left) and turning back at the edges until it is removing.
 */
public class EnemyBall {
	private float x;
	private float y;
	private float radius;
	private float acceleration;
	private int direction = 1;
	private boolean removing = false;
	private int surfaceWidth;

	public EnemyBall(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	/**
	 * A removing ball no longer turns back and its step grows by one each frame, so it leaves on
	 * its own side.
	 */
	public void move() {
		if (removing) {
			acceleration++;
		} else if ((direction == 1 && x + radius >= surfaceWidth) || (direction == -1 && x - radius <= 0)) {
			direction = -direction;
		}
		x += acceleration * direction;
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

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setRemoving(boolean removing) {
		this.removing = removing;
	}

}
