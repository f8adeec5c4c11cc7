// Stand-in for LineColorPicker's listener (uz.shift.colorpicker): told the colour a tap picks.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
