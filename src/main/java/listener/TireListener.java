package listener;

import com.fensanex.tpms.tpmssdk.TpmsClient;

import model.TireReading;
import model.TireStatus;

/** What a TpmsClient tells its listeners. */
public abstract class TireListener {
    /** A reading of any sensor in range (sent while scan notifications are on). */
    public abstract void onReading(TireReading reading);

    /** A reading of a configured sensor with its warning flags. */
    public abstract void onStatus(TireStatus status);

    public abstract void onConnectionChanged(boolean connected, TpmsClient client);
}
