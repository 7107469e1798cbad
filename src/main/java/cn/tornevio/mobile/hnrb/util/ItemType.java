package cn.tornevio.mobile.hnrb.util;

/**
 * 具体显示方式的类型
 */
public enum ItemType {
	TYPE_NORMAL, // 普通显示
	TYPE_ATLAS, // 图集或专题
	TYPE_TEXT, // 只有文字显示
	TYPE_BIGIMG
}
