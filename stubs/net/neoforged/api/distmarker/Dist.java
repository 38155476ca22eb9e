// Stand-in for NeoForge 21.1's Dist: the physical side a class runs on.
package net.neoforged.api.distmarker;

/** Physical side. */
public enum Dist { CLIENT, DEDICATED_SERVER }
