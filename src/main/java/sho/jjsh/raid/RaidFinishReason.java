package sho.jjsh.raid;

/** Why a raid instance ends. */
public enum RaidFinishReason { WON, CANCELED, FAILED, PEACEFUL }
