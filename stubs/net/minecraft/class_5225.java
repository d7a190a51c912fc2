// Stand-in for Minecraft's TextHandler (intermediary class_5225): word wrapping for the fixed-width font.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    /**
     * Every character counts as six pixels here; Minecraft measures each glyph's own width.
     */
    static final int CHAR_WIDTH = 6;

    public List<class_5348> method_27495(class_5348 text, int maxWidth, class_2583 style) {
        List<class_5348> lines = new ArrayList<>();
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                cut = cut > 0 ? cut + 1 : max;
                lines.add(class_5348.method_29430(rest.substring(0, cut)));
                rest = rest.substring(cut);
            }
            lines.add(class_5348.method_29430(rest));
        }
        return lines;
    }
}
