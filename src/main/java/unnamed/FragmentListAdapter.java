/*
 * Feeds a pager from a list of fragments, returning the fragment at each position and the list
 * size as the count.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so changes to the list show up in getItem and getCount.
     */
    public List<Fragment> fragmentList ;

    @Override
    public Fragment getItem(int p)
    {
        return  fragmentList.get(p) ;
    }

    @Override
    public int getCount()
    {
        return fragmentList.size() ;
    }

    public FragmentListAdapter(FragmentManager fm , List<Fragment> fs) {
        super(fm);
        fragmentList = fs ;
    }
}
