package taltafen.data;

import java.awt.Point;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * <p>A class used to represent the success ratio of each separate exercise
 * performed.</p>
 *
 * <p>HitCounter uses hashtable-based book-keeping of the number of correct
 * answers and the total number of answers for each word index. Counts for
 * the same index are merely added to each other.</p>
 *
 * @see Point
 */

public final class HitCounter implements Serializable, Cloneable {
	/**
	 * Changing this value makes counters serialized earlier unreadable.
	 */
	public static final long serialVersionUID = 3095554965162738206L;

	/**
	 * A hashtable that links Integers (words ID numbers) to Points (
	 * representing success ratio in {x, y} = {num of correct hits, total
	 * num} format).
	 */
	private Hashtable pointsByIndex = new Hashtable();

	/** Whether the counts were modified. */
	private boolean modified = false;

// =====================================================================
	/**
	 * Returns the number of correct answers for the word identified by the
	 * supplied index.
	 */
	public final int getCorrectCount(int index) {
		Point p;

		// An index that was never recorded reads as 0.
		if ((p = (Point)pointsByIndex.get(new Integer(index))) != null)
			return p.x;
		else
			return 0;
	}

// ===========================================
	/**
	 * Returns the total number of exercises in which the word indexed by the
	 * argument was involved.
	 */
	public final int getTotalCount(int index) {
		Point p;

		if ((p = (Point)pointsByIndex.get(new Integer(index))) != null)
			return p.y;
		else
			return 0;
	}

	/**
	 * Returns whether anything was recorded since creation.
	 */
	public final boolean isModified() {
		return modified;
	}

// ==========================================================
// Internal data write methods
	/**
	 * <p>Records a correct or incorrect hit for the row pointed by the
	 * method argument <code>index</code>. According to the boolean
	 * <code>correct</code> flag, the correct hit counter and the total
	 * counter are incremented both, or only the row total count is
	 * (respectively).</p>
	 *
	 * <p>Marks the counter as modified.</p>
	 */
	public final void record(boolean correct, int index) {
		Point p;

		// The first hit for an index starts from Point(0, 0).
		if ((p = (Point)pointsByIndex.get(new Integer(index))) == null)
			p = new Point();

		if (correct)
			p.x++;
		// The total always increases: correct, wrong, correct gives (2, 3).
		p.y++;

		// Needed for a new Point only; an existing one has already been changed in place.
		pointsByIndex.put(new Integer(index), p);
		// Nothing in this class clears the flag.
		modified = true;
	}
}
