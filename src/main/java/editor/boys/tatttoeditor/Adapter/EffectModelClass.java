/*
 * Pairs an effect name with the drawable resource id that ImageEffectAdapter displays.
 */
package editor.boys.tatttoeditor.Adapter;

public class EffectModelClass {
	public String EffectName;
	public int EffectResId;

	public EffectModelClass(String EffectName, int EffectResId) {
		this.EffectName = EffectName;
		this.EffectResId = EffectResId;
	}
}
