/*
 * ListView adapter over a mixed list, in which a plain element is a group header showing a
 * BaseCourseClassify name and a List element is a row of up to three CourseClassify names.
 * getItemViewType picks the row type with an instanceof List check, and getView inflates or reuses
 * the matching holder through the view tag. Taps on the child texts go to the ViewOnClick callback
 * given to the constructor.
 */
package com.sollaro.zizgcloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.data.BaseCourseClassify;
import com.app.base.data.CourseClassify;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassifyAdapter extends BaseAdapter {

    /**
     * Elements that are not a List must be BaseCourseClassify, and List elements must hold
     * CourseClassify, because getView casts them without checks.
     */
    private List<Object> models;
    private ViewOnClick vi;

    public ClassifyAdapter(List<Object> models, ViewOnClick vi) {
        super();
        this.models = models;
        this.vi = vi;
    }

    /**
     * getView switches on the literals 0 and 1, so these values must stay 0 and 1.
     */
    private static int GRUOP = 0;
    private static int CHLID = 1;

    @Override
    public int getItemViewType(int position) {
        Object object = models.get(position);
        if (object instanceof List<?>) {
            return CHLID;
        } else {
            return GRUOP;
        }

    }

    @Override
    public int getViewTypeCount() {
        // The two types match the two values getItemViewType returns, so ListView recycles each
        // type separately and a convertView always carries the holder of its own type.
        return 2;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HolderGruop holderGruop = null;
        HolderChild holderChild = null;
        int itemViewType = getItemViewType(position);
        // A view is inflated only for a new row; a reused row gets its holder back from the tag
        // set here.
        if (convertView == null) {
            switch (itemViewType) {
                case 0:
                    holderGruop = new HolderGruop();
                    view = View.inflate(QXApplication.getContext(), R.layout.popo_gruop, null);
                    x.view().inject(holderGruop, view);
                    view.setTag(holderGruop);
                    break;
                case 1:
                    holderChild = new HolderChild();
                    view = View.inflate(QXApplication.getContext(), R.layout.popo_chlid_view, null);
                    x.view().inject(holderChild, view);
                    view.setTag(holderChild);
                    break;
                default:
                    break;
            }
        } else {
            switch (itemViewType) {
                case 0:
                    view = convertView;
                    holderGruop = (HolderGruop) view.getTag();
                    break;
                case 1:
                    view = convertView;
                    holderChild = (HolderChild) view.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (itemViewType) {
            case 0:
                BaseCourseClassify classify = (BaseCourseClassify) models.get(position);
                holderGruop.item_gruop_text.setText(classify.name);
                break;
            case 1:
                // The sublist must have at least one entry, since get(0) is read unconditionally
                // and an empty list throws IndexOutOfBoundsException.
                final List<CourseClassify> subList = (List<CourseClassify>) models.get(position);
                holderChild.text1.setText(subList.get(0).name);
                int size = subList.size();
                // For example, a sublist of two shows text1 and text2, and text3 is made
                // INVISIBLE, so it keeps its space in the row.
                if (size > 1) {
                    holderChild.text2.setVisibility(View.VISIBLE);
                    holderChild.text2.setText(subList.get(1).name);
                    holderChild.text2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vi.textViewOnClick(subList.get(1));
                        }
                    });
                } else {
                    // A hidden text may keep a listener from an earlier bind, but an invisible
                    // view receives no touches, so it reports nothing.
                    holderChild.text2.setVisibility(View.INVISIBLE);
                }
                if (size > 2) {
                    holderChild.text3.setVisibility(View.VISIBLE);
                    holderChild.text3.setText(subList.get(2).name);
                    holderChild.text3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vi.textViewOnClick(subList.get(2));
                        }
                    });
                } else {
                    holderChild.text3.setVisibility(View.INVISIBLE);
                }
                // The listeners are replaced on every bind, so a recycled row reports the entries it
                // currently shows.
                holderChild.text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vi.textViewOnClick(subList.get(0));
                    }
                });
                break;
            default:
                break;
        }
        return view;
    }

    private class HolderGruop {
        @ViewInject(R.id.item_gruop_text)
        TextView item_gruop_text;
    }

    private class HolderChild {
        @ViewInject(R.id.text1)
        TextView text1;
        @ViewInject(R.id.text2)
        TextView text2;
        @ViewInject(R.id.text3)
        TextView text3;
    }

    /**
     * Receives the CourseClassify entry shown under the tapped text.
     */
    public interface ViewOnClick {
        void textViewOnClick(CourseClassify classify);
    }
}
