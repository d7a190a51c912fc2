package gg.renlenix.shulkerpacks.mix;

/** Pack Mixer types kept in the settings file. */
public final class MixPack {

    /** A saved fusion ({@code Config.myPacks}). */
    public static final class Project {
    }
}
