/*
 * One contact: attrs holds its fields under Integer keys (field f of fieldLabels under key f, 100
 * server user id, 102 per-user handle, 200 creation time Long, -1 flag), the other fields its
 * presence; the static tables describe the fields of the contact form.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

class Buddy implements Selectable {

	static String[] fieldLabels = { "Name", "Email", "Company", "Title", "Address", "City", "Country", "Mobile", "Home phone", "Work phone", "Other phone", "Email 2", "Web page", "Department", "Zip code", "State", "Role", "IM", "Note", "Birthday" };

	// per field: attrs key, text size, required (1 name, 2 mobile), TextField constraints
	static int[][] fieldSpecs = { { 0, 100, 1, TextField.ANY }, { 1, 100, 0, TextField.EMAILADDR }, { 2, 100, 0, TextField.ANY }, { 3, 100, 0, TextField.ANY }, { 4, 100, 0, TextField.ANY }, { 5, 100, 0, TextField.ANY }, { 6, 100, 0, TextField.ANY }, { 7, 100, 2, TextField.PHONENUMBER }, { 8, 100, 0, TextField.PHONENUMBER }, { 9, 100, 0, TextField.PHONENUMBER }, { 10, 100, 0, TextField.PHONENUMBER }, { 11, 100, 0, TextField.EMAILADDR }, { 12, 100, 0, TextField.URL }, { 13, 100, 0, TextField.ANY }, { 14, 100, 0, TextField.ANY }, { 15, 100, 0, TextField.ANY }, { 16, 100, 0, TextField.ANY }, { 17, 100, 0, TextField.ANY }, { 18, 100, 0, TextField.ANY }, { 19, 0, 0, TextField.ANY } };

	Hashtable attrs;
	int id;
	int state;
	int count;
	boolean online = true;
	boolean pinned;
	String statusText;
	int messageCount;

	Buddy(Hashtable attrs) {
		this.attrs = attrs;
	}

	static int fieldIndex(String label) {
		for (int i = 0; i < fieldLabels.length; ++i) {
			if (fieldLabels[i].equals(label)) {
				return i;
			}
		}
		return -1;
	}

	// the String under key, or "" when absent or not a String
	private String field(int key) {
		Object value = this.attrs.get(new Integer(key));
		return value instanceof String ? (String) value : "";
	}

	public String getLabel() {
		return getName().length() > 0 ? getName() : getPhone();
	}

	public int getPriority() {
		return this.state;
	}

	public boolean matches(String search) {
		search = search.toLowerCase();
		for (Enumeration e = this.attrs.elements(); e.hasMoreElements();) {
			Object value = e.nextElement();
			if (value instanceof String && ((String) value).toLowerCase().indexOf(search) != -1) {
				return true;
			}
		}
		return false;
	}

	public int getIconType() {
		if (this.state == 0) {
			return 17;
		}
		if (this.state == 1) {
			return 14;
		}
		if (this.state == 2) {
			return 21;
		}
		return 20;
	}

	void setState(int state) {
		this.state = state;
	}

	// the numbers of the phone fields, mobile first (the invite test asks for a non-empty one)
	String[] getPhoneNumbers() {
		Vector numbers = new Vector();
		for (int f = 0; f < fieldSpecs.length; ++f) {
			if (fieldSpecs[f][3] == TextField.PHONENUMBER && field(fieldSpecs[f][0]).length() > 0) {
				numbers.addElement(field(fieldSpecs[f][0]));
			}
		}
		String[] result = new String[numbers.size()];
		numbers.copyInto(result);
		return result;
	}

	String getPhone() {
		String[] numbers = getPhoneNumbers();
		return numbers.length > 0 ? numbers[0] : "";
	}

	boolean hasNumber(String number) {
		String[] numbers = getPhoneNumbers();
		for (int i = 0; i < numbers.length; ++i) {
			if (numbers[i].equals(number)) {
				return true;
			}
		}
		return false;
	}

	// 1 when the name is empty, 2 when the mobile number is, else 0
	int requiredField() {
		for (int f = 0; f < fieldSpecs.length; ++f) {
			if (fieldSpecs[f][2] != 0 && field(fieldSpecs[f][0]).length() == 0) {
				return fieldSpecs[f][2];
			}
		}
		return 0;
	}

	String getName() {
		return field(0);
	}

	// sort key "Email"
	String getEmail() {
		return field(1);
	}

	// sort key "Company"
	String getCompany() {
		return field(2);
	}

	// sort key "Time created"
	long getCreationTime() {
		Object created = this.attrs.get(new Integer(200));
		return created instanceof Long ? ((Long) created).longValue() : 0L;
	}
}
