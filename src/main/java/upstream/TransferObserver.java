package upstream;

/** Listens to the transfers of a chunk source's data source. */
public interface TransferObserver {
}
