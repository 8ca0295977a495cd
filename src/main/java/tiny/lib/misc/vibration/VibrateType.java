package tiny.lib.misc.vibration;

/**
 * How a VibratePattern is played: Simple is repeatCount pulses with pauses between them.
 */
public enum VibrateType {
    Simple
}
