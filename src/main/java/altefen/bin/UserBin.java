/*
 * Plain bean for one account, filled from the register form, the user table or server replies. It
 * checks nothing, so empty or mismatched values pass through until a caller validates them.
 */
package altefen.bin;

/**
 * A user account. name is the login e-mail; only name, password and email are stored in the
 * user table, rPassword is the repeated password of the register form, and firstname/surname come
 * from the server.
 */
public class UserBin {
	/**
	 * 0 until setId is called.
	 */
	private int id;
	private String name;
	private String password;
	/**
	 * Stored next to password so a caller can compare the two; setting it affects nothing else.
	 */
	private String rPassword;
	private String email;
	private String firstname;
	private String surname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getrPassword() {
		return rPassword;
	}

	public void setrPassword(String rPassword) {
		this.rPassword = rPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}
}
