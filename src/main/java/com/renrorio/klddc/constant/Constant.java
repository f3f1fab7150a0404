package com.renrorio.klddc.constant;

/**
 * 全局常量
 */
public class Constant {

	/** MainActivity打开时选中的tab，默认第一个 */
	public static int tableindex = 0;
}
