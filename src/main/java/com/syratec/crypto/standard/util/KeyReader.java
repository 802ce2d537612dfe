package com.syratec.crypto.standard.util;

import com.syratec.crypto.standard.Form;
import com.syratec.crypto.standard.Format;
import com.syratec.crypto.standard.KeyData;
import com.syratec.crypto.standard.PlainKeyData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.util.Objects.requireNonNull;

/**
 * KeyReader
 * 
 * Reads keys and certificates in RAW, DER or PEM format
 */
public final class KeyReader {

	public static final String PEM_BEGIN = "-----BEGIN ";
	public static final String PEM_END = "-----END ";
	public static final String PEM_POST_LABEL = "-----";

	// @formatter:off
	private static final Map<String, Format> PEM_LABELS = new ConcurrentHashMap<>();
	static {
		PEM_LABELS.put("CERTIFICATE", Format.X509Certificate);
		PEM_LABELS.put("PUBLIC KEY", Format.X509SubjectPublicKeyInfo);
		PEM_LABELS.put("RSA PUBLIC KEY", Format.PKCS1RSAPublicKey);
		PEM_LABELS.put("PRIVATE KEY", Format.PKCS8PrivateKeyInfo);
		PEM_LABELS.put("ENCRYPTED PRIVATE KEY", Format.PKCS8EncryptedPrivateKeyInfo);
		PEM_LABELS.put("RSA PRIVATE KEY", Format.PKCS1RSAPrivateKey);
	};
	// @formatter:on

	public static Map<String, Format> getPEMLabels() {
		return new HashMap<>(PEM_LABELS);
	}

	public static byte[] asDER(byte[] pem, Charset enc) throws UnsupportedEncodingException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(requireNonNull(pem)), enc));
		     ByteArrayOutputStream b = new ByteArrayOutputStream(pem.length)) {
			String line;
			Format format = null;
			boolean started = false;
			while ((line = r.readLine()) != null) {
				if (line.startsWith(PEM_BEGIN)) {
					if (started) {
						throw new UnsupportedEncodingException("Missed POSTEB for " + format);
					}
					started = true;
					format = getFormat(line);
				} else if (line.startsWith(PEM_END)) {
					if (!started) {
						throw new UnsupportedEncodingException("Missed PREEB for " + getFormat(line));
					}
					break;
				} else if (started) {
					line = line.replaceAll(" ", "");
					b.write(Base64.getDecoder().decode(line.getBytes(enc)));
				}
			}

			return b.toByteArray();
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			// should never happen
			throw new AssertionError("Should never happen", e);
		}
	}

	public static byte[] asDER(byte[] pem) throws UnsupportedEncodingException {
		return asDER(pem, Charset.defaultCharset());
	}

	public static KeyReader of(File keyFile) throws IOException {
		if (!requireNonNull(keyFile).canRead()) {
			throw new IOException("Cannot read file: " + keyFile);
		}
		byte[] data = Files.readAllBytes(keyFile.toPath());
		return new KeyReader(data);
	}

	public static KeyReader of(String keyFilename) throws IOException {
		requireNonNull(keyFilename);
		if (keyFilename.startsWith("resource://")) {
			String res = keyFilename.substring(10);
			try (InputStream in = getResourceAsStream(res)) {
				if (in == null) {
					throw new IOException("Unable to find resource " + keyFilename);
				}
				return new KeyReader(toByteArray(in));
			}
		} else {
			return of(new File(keyFilename));
		}
	}

	public static KeyData findKeyInDirs(String keyFileName, Collection<String> dirs, Format format) throws IOException {
		for (String dir : dirs) {
			if (dir.startsWith("resource://")) {
				String path = dir.substring(11);
				StringBuilder res = new StringBuilder(128);
				if (!path.isEmpty()) {
					res.append('/').append(path);
				}
				res.append('/').append(keyFileName);
				try (InputStream in = KeyReader.getResourceAsStream(res.toString())) {
					if (in != null) {
						KeyReader km = new KeyReader(toByteArray(in));
						return km.read()
						         .stream()
						         .filter(k -> k.getFormat() == format)
						         .findFirst()
						         .orElseThrow(() -> new IOException("Unable to find " + format + " part in " + dir + "/" + keyFileName));
					}
				}
			} else {
				File fdir = new File(dir);
				if (fdir.exists()) {
					File f = new File(fdir, keyFileName);
					if (f.exists()) {
						KeyReader km = KeyReader.of(f);
						return km.read()
						         .stream()
						         .filter(k -> k.getFormat() == format)
						         .findFirst()
						         .orElseThrow(() -> new IOException("Unable to find " + format + " part in " + f));

					}
				}
			}
		}
		return null;
	}

	private final byte[] data;
	private final Charset encoding;

	private Form form = null;
	private Format format = null;

	public KeyReader(byte[] dataToRead, Charset encoding) {
		this.data = Arrays.copyOf(requireNonNull(dataToRead), dataToRead.length);
		this.encoding = requireNonNull(encoding);
	}

	public KeyReader(byte[] dataToRead) {
		this(dataToRead, Charset.defaultCharset());
	}

	public KeyReader clue(Form form, Format format) {
		this.form = requireNonNull(form);
		this.format = requireNonNull(format);
		return this;
	}

	public Collection<KeyData> read() throws IOException {
		Collection<KeyData> result = new ArrayList<>(1);
		if (this.form == Form.RAW || this.form == Form.DER) {
			result.add(new PlainKeyData(this.form, this.format, this.data));
		} else {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(this.data), this.encoding));) {
				try (ByteArrayOutputStream b = new ByteArrayOutputStream(256)) {
					String line = null;
					boolean pemStarted = false;
					Form currentForm = Form.RAW;
					Format currentFormat = Format.RAW;
					while ((line = r.readLine()) != null) {
						if (line.startsWith(PEM_BEGIN)) {
							if (pemStarted) {
								throw new UnsupportedEncodingException("Missed POSTEB for " + currentFormat);
							}
							b.reset();
							pemStarted = true;
							currentForm = Form.PEM;
							currentFormat = getFormat(line);
							b.write(line.getBytes(this.encoding));
							b.write(System.lineSeparator().getBytes(this.encoding));
						} else if (line.startsWith(PEM_END)) {
							if (!pemStarted) {
								throw new UnsupportedEncodingException("Missed PREEB for " + getFormat(line));
							} else {
								b.write(line.getBytes(this.encoding));
								result.add(new PlainKeyData(currentForm, currentFormat, b.toByteArray()));
								pemStarted = false;
							}
							b.reset();
						} else {
							b.write(line.getBytes(this.encoding));
							b.write(System.lineSeparator().getBytes(this.encoding));
						}
					}

					if (currentForm == Form.RAW) {
						result.add(new PlainKeyData(currentForm, currentFormat, this.data));
					}
				}
			}
		}
		return result;
	}

	public KeyData read(Format format) throws IOException {
		return read().stream()
		             .filter(k -> k.getFormat() == format)
		             .findFirst()
		             .orElse(null);
	}

	private static Format getFormat(String boundary) throws UnsupportedEncodingException {
		String format = boundary.replaceFirst(PEM_BEGIN, "")
		                        .replaceFirst(PEM_END, "")
		                        .replaceFirst(PEM_POST_LABEL, "")
		                        .trim();
		Format result = PEM_LABELS.get(format);
		if (result == null) {
			throw new UnsupportedEncodingException("Unsupported PEM boundary: " + boundary);
		}
		return result;
	}

	private static byte[] toByteArray(InputStream in) throws IOException {
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			byte[] buf = new byte[256];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

			return out.toByteArray();
		}
	}

	private static InputStream getResourceAsStream(String name) {
		InputStream strm = null;

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			// A class loader takes resource names without a leading '/'.
			strm = cl.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
		}

		if (strm == null) {
			strm = KeyReader.class.getResourceAsStream(name);
		}

		if (strm == null) {
			strm = name.getClass().getResourceAsStream(name);
		}

		return strm;
	}

}
