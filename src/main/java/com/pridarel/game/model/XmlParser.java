package com.pridarel.game.model;

import java.io.InputStream;
import java.util.List;

/**
 * XML解析接口类
 */
public interface XmlParser<T> {
	
	/**
	 * 将xml转换为list
	 */
	public List<T> parse(InputStream is) throws Exception;
	
	/**
	 * 将List转换成xml
	 */
	public String serialize(List<T> data) throws Exception;

}
