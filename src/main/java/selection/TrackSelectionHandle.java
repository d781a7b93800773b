package selection;

/** The tracks currently selected from a chunk source's adaptation sets. */
public interface TrackSelectionHandle {
}
