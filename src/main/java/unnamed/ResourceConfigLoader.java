/*
 * Reads two UTF-8 properties files, string.properties and appconfig.properties, from the file
 * cache and opens other cached files as raw or little-endian streams. load() reads both files up
 * front. getString and getConfig read their file again whenever it is still null, so a file that
 * was missing at load time can be picked up later. Every file is opened through FileCacheUtil with
 * the current activity.
 */
package unnamed;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceConfigLoader {

	private PropertiesFile stringProperties;
	private PropertiesFile appConfigProperties;
	protected BaseModule owner;

	public ResourceConfigLoader(BaseModule baseModule) {
		this.owner = baseModule;
	}

	public void load() {
		// Each file is read only while its field is null; an IOException leaves the field null, so
		// a later getter call tries again.
		if (stringProperties == null)
			try {
				stringProperties = readProperties("string.properties");
			} catch (IOException ignore) {
				ignore.printStackTrace();
			}
		if (appConfigProperties == null) {
			try {
				appConfigProperties = readProperties("appconfig.properties");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取配置文件
	 * 
	 * @param fileName
	 *            文件名
	 */
	private PropertiesFile readProperties(String fileName) throws IOException {
		PropertiesFile props = null;
		InputStream inStream;
		inStream = FileCacheUtil.openCacheInput(AppFacade.getActivity()
				.getActivity(), fileName);
		// An absent file makes this return null rather than an empty set, which the getters treat
		// as "key not found".
		if (inStream != null) {
			props = new PropertiesFile();
			props.load(new InputStreamReader(inStream, "UTF-8"));
			inStream.close();
		}
		return props;
	}

	/**
	 * 打开资源文件
	 */
	public DataInputStream openResourceStream(int header) {
		DataInputStream in = null;
		InputStream input = null;
		Activity activity = AppFacade.getActivity().getActivity();
		// Only header 1 (resource.dat) and header 13 (function.xml) open a file; any other value
		// returns null.
		switch (header) {
		case 1:
			input = FileCacheUtil.openCacheInput(activity, "resource.dat");
			break;
		case 13:
			input = FileCacheUtil.openCacheInput(activity, "function.xml");
			break;
		default:
			break;
		}
		if (input != null)
			in = new DataInputStream(input);
		return in;
	}

	/**
	 * 打开数据文件
	 */
	public LittleEndianStream openDataStream(String healder) {
		if (healder == null || healder.length() == 0) {
			return null;
		}
		LittleEndianStream leStream = null;
		try {
			InputStream input = FileCacheUtil.openCacheInput(AppFacade
					.getActivity().getActivity(), healder);
			// A file that opens but reports no available bytes is treated like a missing one and
			// returns null, as does an IOException.
			if (null != input && 0 < input.available()) {
				leStream = new LittleEndianStream(input);
				return leStream;
			}
			return null;
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * 获取字符串
	 */
	public String getString(String key) {
		String property = null;
		try {
			if (stringProperties == null) {
				stringProperties = readProperties("string.properties");
			}
			// If the file is absent, readProperties returns null and the key is treated as missing.
			if (stringProperties != null)
				property = stringProperties.getProperty(key);
		} catch (IOException ignore) {
		}
		return property;
	}

	/**
	 * 是否为调试模式
	 */
	public boolean isDebugMode() {
		// A missing key or file means false; Boolean.parseBoolean gives true only for "true",
		// ignoring case.
		String property = getConfig("debugmode");
		boolean mode = false;
		if (property != null)
			mode = Boolean.parseBoolean(property);
		return mode;
	}

	/**
	 * 获取应用配置
	 */
	public String getConfig(String string) {
		String property = null;
		try {
			if (appConfigProperties == null)
				appConfigProperties = readProperties("appconfig.properties");
			// Same as getString: a missing appconfig.properties gives null here, and the key is
			// treated as missing.
			if (appConfigProperties != null)
				property = appConfigProperties.getProperty(string);
		} catch (IOException e) {
		}
		return property;
	}

}
