package gardarel.stateside.noandr;

/**
 * Data that a command writes through the system; the values are given as an Object so this
 * package needs no Android types (on Android they are ContentValues).
 */
public interface AData {
    Object getInsertContentValues();

    Object getUpdateContentValues();
}
