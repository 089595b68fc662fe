/*
 * Supplies six pager pages of icons, each an IconsGrid fragment whose arguments carry one category
 * list from IconLoad under the key "IconsGrid". Each page also gets a matching tab title from
 * string resources. Page order links the two switches: position n in getItem and in getPageTitle
 * must describe the same category, and getCount must equal the number of cases.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.core.icon.IconLoad;
import blaze.pixel.materis.theme.premium.fragment.IconsGrid;

public class IconsFragmentAdapter extends FragmentPagerAdapter {

    FragmentManager mFragman;
    Context mContext;

    public IconsFragmentAdapter (FragmentManager fragman, Context c) {
        super(fragman);
        mFragman = fragman;
        mContext = c;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        switch (position) {
            case 0:
                fragment = new IconsGrid();
                // The list goes in through putSerializable, so it is kept with the fragment's
                // arguments when that fragment's state is saved and restored.
                bundle.putSerializable("IconsGrid", IconLoad.getIconsNew());
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new IconsGrid();
                bundle.putSerializable("IconsGrid", IconLoad.getIconsApps());
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new IconsGrid();
                bundle.putSerializable("IconsGrid", IconLoad.getIconsGames());
                fragment.setArguments(bundle);
                break;
            case 3:
                fragment = new IconsGrid();
                bundle.putSerializable("IconsGrid", IconLoad.getIconsGoogle());
                fragment.setArguments(bundle);
                break;
            case 4:
                fragment = new IconsGrid();
                bundle.putSerializable("IconsGrid", IconLoad.getIconsSystem());
                fragment.setArguments(bundle);
                break;
            case 5:
                fragment = new IconsGrid();
                bundle.putSerializable("IconsGrid", IconLoad.getIconsMisc());
                fragment.setArguments(bundle);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() { return 6; }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the context passed to the constructor, so they follow its locale;
        // positions outside 0 to 5 give null.
        String title = null;

        switch (position) {
            case 0:
                title = mContext.getString(R.string.icon_section1);
                break;
            case 1:
                title = mContext.getString(R.string.icon_section2);
                break;
            case 2:
                title = mContext.getString(R.string.icon_section3);
                break;
            case 3:
                title = mContext.getString(R.string.icon_section4);
                break;
            case 4:
                title = mContext.getString(R.string.icon_section5);
                break;
            case 5:
                title = mContext.getString(R.string.icon_section6);
                break;
        }
        return title;
    }
}
