/*
 * A prize record holding a four-bit code, a title, a display note and a weight.
 */
package com.dallavo.guajiang;

public class PointsPrize {
	private int code; // 奖品id
	private String title;// 标题
	private String note; // 显示的文本
	private double weight;
	public final int lowBitsMask = 0x0000000F;

	public PointsPrize(int code, String title, String note) {
		setCode(code);
		setTitle(title);
		setNote(note);
	}

	public void setCode(int code) {
		// Keeps only the low four bits, so 0x12 stores 2; if they are all zero, as with 16, the
		// old code (0 when new) stays.
		if ((code & lowBitsMask) != 0) {
			this.code = (code & 0x0000000F);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

}
