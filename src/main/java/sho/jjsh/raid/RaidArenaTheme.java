/*
 * Twenty named arena settings as plain enum constants with no data.
 */
package sho.jjsh.raid;

public enum RaidArenaTheme {
    SCHOOL, ABANDONED, SEWER, BEACH, DETENTION, CINEMA, FOREST, BRIDGE, HIGH, STREET,
    STATION, RUINS, THEATER, SHOPPING, SENDAI, DOCKS, SAKURA, ICE, SHRINE, SHINJUKU
}
