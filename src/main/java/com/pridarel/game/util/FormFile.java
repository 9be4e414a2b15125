/*
 * Describes one file part of a multipart form upload. It holds the form field name, the file name
 * sent to the server, the content type, and the content. The content is either a byte array or a
 * stream opened on a File, depending on which constructor is used; the other source stays null.
 */
package com.pridarel.game.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传文件
 */
public class FormFile {
	// 上传文件的数据
	private byte[] _data;
	/**
	 * Opened by the File constructor; stays null if the file cannot be opened.
	 */
	private InputStream _inStream;
	private File _file;
	// 文件名称
	private String _fileName;
	private String _formName;
	// 内容类型
	private String _contentType = "application/octet-stream";

	public FormFile(String formName, String fileName, File file,
			String contentType) {
		_formName = formName;
		_fileName = fileName;
		_file = file;
		try {
			_inStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A null content type keeps application/octet-stream; unlike in the byte-array
		// constructor, an empty string replaces it here.
		if (contentType != null)
			_contentType = contentType;
	}

	public FormFile(String formName, String fileName, byte[] data,
			String contentType) {
		_data = data;
		_fileName = fileName;
		_formName = formName;
		if (contentType != null && !contentType.equals(""))
			_contentType = contentType;
	}

	public File getFile() {
		return _file;
	}

	public InputStream getInStream() {
		return _inStream;
	}

	public byte[] getData() {
		return _data;
	}

	public String getFileName() {
		return _fileName;
	}

	public String getFormName() {
		return _formName;
	}

	public String getContentType() {
		return _contentType;
	}

	public void setContentType(String contentType) {
		this._contentType = contentType;
	}
}
