// Stand-in for JLaTeXMath's TeXFormula (Android port): keeps the formula's source and builds a
// TeXIcon that shows that source as plain text. Style, width and line spacing are taken and unused.
package org.scilab.forge.jlatexmath.core;

public class TeXFormula {
    private final String mLatex;

    public TeXFormula(String latex) {
        mLatex = latex == null ? "" : latex;
    }

    /** Never fails on bad input: the source is shown as it is. */
    public static TeXFormula getPartialTeXFormula(String latex) {
        return new TeXFormula(latex);
    }

    public class TeXIconBuilder {
        private float mSize = 1f;

        public TeXIconBuilder setStyle(int style) {
            return this;
        }

        public TeXIconBuilder setPixelSize(float size) {
            mSize = size;
            return this;
        }

        public TeXIconBuilder setWidth(int unit, float width, int alignment) {
            return this;
        }

        public TeXIconBuilder setIsMaxWidth(boolean isMaxWidth) {
            return this;
        }

        public TeXIconBuilder setInterLineSpacing(int unit, float spacing) {
            return this;
        }

        public TeXIcon build() {
            return new TeXIcon(mLatex, mSize);
        }
    }
}
