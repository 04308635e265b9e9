package com.fn.kacha.ui.adapter;

/**
 * 滑轮的adapter
 *
 */
public interface WheelAdapter {
	
	/**
	 * 获取滑轮选项数量
	 * 
	 * @return
	 * 		<li>{@linkplain int} 滑轮选项的数量
	 */
	public int getItemsCount();

	/**
	 * 根据下标获取源
	 * 
	 * @param index
	 * 		下标
	 * @return
	 * 		<li>{@linkplain java.lang.String} 对应下标的源
	 */
	public String getItem(int index);
	
	/**
	 * 获取显示时候的item的最长
	 * 
	 * @return
	 * 		<li>{@linkplain int} item的显示时候的item的字符长度
	 */
	public int getMaximumLength();
}
