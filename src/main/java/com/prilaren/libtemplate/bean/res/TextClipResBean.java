/*
 * Adds text styling to a clip resource. Jackson builds it when className is MNTPTextResource and
 * fills the fields through these setters. Several setters convert their input before storing it:
 * kern is divided by 4, leading by 2 and shadow radius by 100, and the shadow angle is mirrored
 * around 180 degrees. The getters return the stored, converted values, so passing a getter result
 * back into its setter converts it a second time.
 */
package com.prilaren.libtemplate.bean.res;

public class TextClipResBean extends ClipResBean {
    private String text;
    private String fontName;
    private String fontFileName;
    /**
     * Defaults used when a field is never set: alignment 0, both opacities 1, and zero or null for
     * the rest.
     */
    private int textAlignment = 0;
    private float fontSize;
    private float Kern;
    private float leading;
    /**
     * Colors are kept as the strings given, and nothing in this class parses them.
     */
    private String textColor, strokeColor;
    private float strokeWidth;
    private String shadowColor;
    private float shadowOpacity = 1f, shadowRadius, shadowOffset, shadowAngle;
    private String bgColor;
    private float bgColorOpacity = 1f, bgRoundness;

    public String getText() {
        return text;
    }

    public String getFontName() {
        return fontName;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getKern() {
        return Kern;
    }

    public float getLeading() {
        return leading;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowOffset() {
        return shadowOffset;
    }

    public float getShadowAngle() {
        return shadowAngle;
    }

    public String getBgColor() {
        return bgColor;
    }

    public float getBgColorOpacity() {
        return bgColorOpacity;
    }

    public float getBgRoundness() {
        return bgRoundness;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Stores a quarter of the input, so 8 becomes 2.
     */
    public void setKern(float kern) {
        this.Kern = kern / 4f;
    }

    /**
     * Stores half the input, so 3 becomes 1.5.
     */
    public void setLeading(float leading) {
        this.leading = leading / 2f;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setShadowRadius(float shadowRadius) {
        // Example: 25 becomes 0.25.
        this.shadowRadius = shadowRadius / 100f;    // 半径归一化
    }

    public void setShadowOffset(float shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    /**
     * Stores 180 minus the input, so 45 becomes 135 and 270 becomes -90. The result is not wrapped
     * into a fixed range.
     */
    public void setShadowAngle(float shadowAngle) {
        this.shadowAngle = -shadowAngle + 180f;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColorOpacity(float bgColorOpacity) {
        this.bgColorOpacity = bgColorOpacity;
    }

    public void setBgRoundness(float bgRoundness) {
        this.bgRoundness = bgRoundness;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    /**
     * Lists only this class's text fields and leaves out the inherited id, frames and ResInfo.
     */
    @Override
    public String toString() {
        return "TextClipResBean{" +
                "text='" + text + '\'' +
                ", fontName='" + fontName + '\'' +
                ", fontFileName='" + fontFileName + '\'' +
                ", textAlignment=" + textAlignment +
                ", fontSize=" + fontSize +
                ", Kern=" + Kern +
                ", leading=" + leading +
                ", textColor='" + textColor + '\'' +
                ", strokeColor='" + strokeColor + '\'' +
                ", strokeWidth=" + strokeWidth +
                ", shadowColor='" + shadowColor + '\'' +
                ", shadowOpacity=" + shadowOpacity +
                ", shadowRadius=" + shadowRadius +
                ", shadowOffset=" + shadowOffset +
                ", shadowAngle=" + shadowAngle +
                ", bgColor='" + bgColor + '\'' +
                ", bgColorOpacity=" + bgColorOpacity +
                ", bgRoundness=" + bgRoundness +
                '}';
    }
}
