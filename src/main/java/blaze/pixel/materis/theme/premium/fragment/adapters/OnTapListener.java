/*
 * Callback that the adapters invoke with the adapter position of a tapped row.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

public interface OnTapListener {
        public void onTapView(int position);
    }
