package cn.tornevio.mobile.hnrb.util;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a request's parameters through an Intent extra.
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The map is serialized with this object, so the Map set here must itself be Serializable.
	 */
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
