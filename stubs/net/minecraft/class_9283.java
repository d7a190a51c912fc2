// Stand-in for Minecraft's FireworkExplosionComponent (intermediary class_9283): shape, colours, fade colours, trail, twinkle.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntList;

public record class_9283(class_1782 shape, IntList colors, IntList fadeColors, boolean hasTrail, boolean hasTwinkle) {
    /**
     * Only one shape exists here; Minecraft's enum has five.
     */
    public enum class_1782 {
        field_7977;

        @Override
        public String toString() {
            return "large_ball";
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(shape.toString());
        colors.forEach(c -> s.append(String.format(" #%06X", c)));
        s.append(" fade");
        fadeColors.forEach(c -> s.append(String.format(" #%06X", c)));
        return s + (hasTrail ? " trail" : "") + (hasTwinkle ? " twinkle" : "");
    }
}
