/*
 * Builds a multipart/form-data request body from string parts and file parts. A file part is a
 * whole file, one fixed-size block of a file, inline text sent as a file, or either of those
 * wrapped in a single-entry zip. The add methods only record parts; writeTo reads, and where asked
 * zips, each part at send time, so the files must still exist then. Parts are written in the order
 * they were added, each framed by the boundary, and a closing boundary ends the body.
 */
package com.melvirex.duowan.mobile.httpservice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data body of HttpFormSubmitTask. Each add takes the part's name first, then its
 * value or the path of the file to send; files are read when the body is sent. Files sent whole
 * are listed by getFiles() (path to part name), so that they can be removed once sent.
 */
public final class MultipartFormEntity extends AbstractHttpEntity {
	private final Charset charset;
	/**
	 * The boundary is random per entity: four dashes plus the 32 hex digits of a UUID with its
	 * dashes removed, which is unlikely to appear inside part data.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final List<Part> parts = new ArrayList<Part>();
	/**
	 * Maps each file path to its part name. It is filled by addFile, addZipFile and the last block
	 * of addFileBlock; a path added twice keeps the later name.
	 */
	private final Map<String, String> files = new HashMap<String, String>();

	/** One form part: a value, or a block of a file (length -1: to its end), zipped if zipName is set. */
	private static final class Part {
		String disposition;
		byte[] value;
		String path;
		long offset;
		int length = -1;
		String zipName;
	}

	public MultipartFormEntity(Charset charset) {
		this.charset = charset;
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public final Map<String, String> getFiles() {
		return files;
	}

	public final void addString(String name, String value) {
		Part part = new Part();
		part.disposition = "form-data; name=\"" + name + "\"";
		part.value = value.getBytes(charset);
		parts.add(part);
	}

	public final void addFile(String name, String path) {
		filePart(name, new File(path).getName()).path = path;
		files.put(path, name);
	}

	public final void addFileData(String name, String data) {
		filePart(name, name).value = data.getBytes(charset);
	}

	public final void addZipData(String name, String data) {
		Part part = filePart(name, name + ".zip");
		part.value = data.getBytes(charset);
		part.zipName = name;
	}

	public final void addZipFile(String name, String path) {
		String fileName = new File(path).getName();
		Part part = filePart(name, fileName + ".zip");
		part.path = path;
		part.zipName = fileName;
		files.put(path, name);
	}

	/** Block index (of part blocks) of size bytes; the file is listed for removal with its last block. */
	public final void addFileBlock(String name, String path, int index, int size, int part) {
		Part block = filePart(name, new File(path).getName());
		block.path = path;
		// The offset is computed in long so that large files don't overflow int: index 3 with size
		// 1048576 starts at byte 3145728.
		block.offset = (long) index * size;
		block.length = size;
		// Only the block whose index is part - 1 lists the file. With part = 4, that is the block
		// at index 3.
		if (index == part - 1) {
			files.put(path, name);
		}
	}

	private Part filePart(String name, String fileName) {
		Part part = new Part();
		part.disposition = "form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"";
		parts.add(part);
		return part;
	}

	private static byte[] content(Part part) throws IOException {
		byte[] data = part.value;
		if (part.path != null) {
			RandomAccessFile file = new RandomAccessFile(part.path, "r");
			try {
				// left is the number of bytes after offset and is never negative. Length -1 takes
				// all of them, and a block takes at most length. For example, the last block of a
				// 2500-byte file, at offset 2048 with size 1024, reads 452 bytes.
				long left = Math.max(0, file.length() - part.offset);
				data = new byte[(int) (part.length < 0 ? left : Math.min(left, part.length))];
				file.seek(part.offset);
				file.readFully(data);
			} finally {
				file.close();
			}
		}
		if (part.zipName != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Zips the bytes in memory as one entry named zipName. Closing the ZipOutputStream
			// writes the zip's directory before the bytes are taken.
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry(part.zipName));
			zip.write(data);
			zip.closeEntry();
			zip.close();
			data = bytes.toByteArray();
		}
		return data;
	}

	@Override
	public final boolean isRepeatable() {
		return true;
	}

	/** Unknown until the files are read: the body goes chunked. */
	@Override
	public final long getContentLength() {
		return -1;
	}

	@Override
	public final InputStream getContent() throws IOException {
		// Builds the whole body in memory, reading every file, for callers that want a stream
		// instead of writeTo.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeTo(body);
		return new ByteArrayInputStream(body.toByteArray());
	}

	@Override
	public final void writeTo(OutputStream out) throws IOException {
		for (Part part : parts) {
			// Only file parts, whose disposition carries a filename, get an octet-stream
			// Content-Type; string parts are sent without one.
			String head = "--" + boundary + "\r\nContent-Disposition: " + part.disposition + "\r\n"
					+ (part.disposition.contains("filename") ? "Content-Type: application/octet-stream\r\n" : "")
					+ "\r\n";
			out.write(head.getBytes(charset));
			out.write(content(part));
			out.write("\r\n".getBytes(charset));
		}
		// The closing delimiter adds two dashes after the boundary and ends the body.
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
		out.flush();
	}

	@Override
	public final boolean isStreaming() {
		return false;
	}
}
