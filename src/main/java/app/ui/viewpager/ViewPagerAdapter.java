/*
 * Supplies ViewPager pages from a list of ViewProvider objects. instantiateItem adds the
 * provider's view to the container at index 0 and returns that view as the page key.
 * isViewFromObject matches by identity, and destroyItem removes the view the provider returns. A
 * null list yields zero pages.
 */
package app.ui.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
    public List<ViewProvider> getItems() {
        return items;
    }

    public List<ViewProvider> items;

    public ViewPagerAdapter(List<ViewProvider> items)
    {
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The view to remove is fetched again from the provider, so getView must return the same
        // instance it returned when the page was created.
        if (items.get(position) != null)
        {
            container.removeView(items.get(position).getView());
        }
        else if (items.get(position) instanceof View)
        {
            container.removeView((View) items.get(position));
        }
    }

    @Override
    public int getCount()
    {
        if (items != null)
        {
            return items.size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = null;
        if (items.get(position) != null)
        {
            view = items.get(position).getView();
        }
        else if (items.get(position) instanceof View)
        {
            view = (View) items.get(position);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    public interface ViewProvider
    {
        View getView();
    }
}
