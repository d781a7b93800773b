/*
 * Edits one constraint set of a MotionLayout so that a square left container and the main column
 * sit side by side in a packed horizontal chain. The left view is aligned vertically with the
 * column, and a dimension gap separates the two. It also attaches a custom textSize attribute of
 * 11 to the main column. That attribute is built through reflection when the library offers a
 * four-argument ConstraintAttribute constructor.
 */
package app.landing;

import android.content.Context;
import android.content.res.Resources;

import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.meltara.speech.voicereadsdk.R;

import java.lang.reflect.Constructor;

public class LandingLayoutHelper {
    public static void applyLayout(MotionLayout root, Context context) {
        Resources res = context.getResources();
        ConstraintSet changes = root.getConstraintSet(R.id.a);
        int leftContainer = R.id.s0;
        int mainColumn = R.id.V3;
        // The old bottom link is cleared first so that the new bottom, top, start and end links
        // fully replace it.
        changes.clear(leftContainer, ConstraintSet.BOTTOM);
        changes.connect(leftContainer, ConstraintSet.BOTTOM, mainColumn, ConstraintSet.BOTTOM);
        changes.connect(leftContainer, ConstraintSet.TOP, mainColumn, ConstraintSet.TOP);
        changes.connect(leftContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        changes.connect(leftContainer, ConstraintSet.END, mainColumn, ConstraintSet.START);

        int leftSize = res.getDimensionPixelOffset(R.dimen.d);

        ConstraintSet.Constraint leftConstraint = changes.getConstraint(leftContainer);
        // Width and height get the same pixel size, which makes the left container square.
        leftConstraint.layout.mWidth = leftSize;
        leftConstraint.layout.mHeight = leftSize;
        changes.addToHorizontalChain(leftContainer, ConstraintSet.PARENT_ID, mainColumn);
        // A packed chain keeps both views together.
        changes.setHorizontalChainStyle(leftContainer, ConstraintSet.CHAIN_PACKED);

        // Both horizontal links of the main column are cleared before reconnecting, so its start
        // now hangs off the left container's end.
        changes.clear(mainColumn, ConstraintSet.START);
        changes.clear(mainColumn, ConstraintSet.END);
        changes.connect(mainColumn, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        int rightSpacing = res.getDimensionPixelOffset(R.dimen.G);
        changes.connect(mainColumn, ConstraintSet.START, leftContainer, ConstraintSet.END, rightSpacing);

        // Prefer the four-argument constructor when the library provides it, else fall back
        ConstraintAttribute baseAttr;
        try {
            Constructor<ConstraintAttribute> constructor = ConstraintAttribute.class.getConstructor(String.class, ConstraintAttribute.AttributeType.class, Object.class, boolean.class);
            baseAttr = constructor.newInstance("textSize", ConstraintAttribute.AttributeType.FLOAT_TYPE, 11.0f, true);
        } catch (Exception e) {
            baseAttr = null;
        }

        if (baseAttr == null) {
            baseAttr = new ConstraintAttribute("textSize", ConstraintAttribute.AttributeType.FLOAT_TYPE, 11.0f);
        }

        changes.getConstraint(mainColumn).mCustomConstraints.put("textSize", baseAttr);
    }
}
