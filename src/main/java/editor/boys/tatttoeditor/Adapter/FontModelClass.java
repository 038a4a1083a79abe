/*
 * A font entry. The constructor takes FontName first and DayName second.
 */
package editor.boys.tatttoeditor.Adapter;

public class FontModelClass {
	public String DayName;
	public String FontName;

	public FontModelClass(String FontName, String DayName) {
		this.FontName = FontName;
		this.DayName = DayName;
	}
}
