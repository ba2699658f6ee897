/*
 * Bean for one discovered cooker. Equality and hash use only the address, so a rescan that finds
 * the same address matches the stored entry even when its name or label has changed.
 */
package altefen.connect;

/**
 * A cooker found on the network: its address, MAC, the name it reports and the local label.
 */
public class ConnectDevice {
	private String mac;
	private String address;
	private String name;
	private String locname;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocname() {
		return locname;
	}

	public void setLocname(String locname) {
		this.locname = locname;
	}

	/**
	 * One device per address.
	 */
	@Override
	public boolean equals(Object o) {
		// A device with a null address equals nothing, not even itself, and its hash is 0.
		return o instanceof ConnectDevice && address != null
				&& address.equals(((ConnectDevice) o).address);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}
}
