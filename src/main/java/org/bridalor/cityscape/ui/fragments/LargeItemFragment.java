/*
 * Shows one blog day as a card in the stack and opens its detail screen when the card is tapped.
 * The day is passed as a Parcelable argument, read back in created and handed to the view, then
 * turned into a Message on click.
 */
package org.bridalor.cityscape.ui.fragments;

import android.os.Bundle;
import android.view.View;

import org.bridalor.cityscape.R;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import org.bridalor.cityscape.views.LargeItemView;

public class LargeItemFragment extends FragmentPresenterImpl<LargeItemView> implements View.OnClickListener{
    private BlogDay blogDay;

    public static LargeItemFragment newInstance(BlogDay day) {
        // day must be non-null, since its title is logged here.
        LogUtil.d("LargeItemFragment newInstance" + day.getTitle());
        Bundle args = new Bundle();
        args.putParcelable("blog", day);

        LargeItemFragment fragment = new LargeItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        blogDay = getArguments().getParcelable("blog");
        mView.fetchData(blogDay);
    }

    @Override
    public void onClick(View view) {
        // Taps closer together than FastClickUtil allows are ignored, so the detail screen is not
        // opened twice.
        if(!FastClickUtil.isFastClick()){
            switch (view.getId()) {
                case R.id.card_root:
                    openDetail();
                    break;
            }
        }

    }

    private void openDetail() {
        IntentUtil.openDetail(getContext(), toMessage(blogDay), 1);
    }

    /**
     * Same mapping as HistoryFragment: the URL goes into summary and the source into top_name, and
     * null gives null.
     */
    private Message toMessage(final BlogDay day) {
        if (day == null) {
            return null;
        }
        Message message = new Message();
        message.setMsgid(day.getMsgid());
        message.setChannelid(day.getChannelid());
        message.setSummary(day.getUrl());
        message.setTitle(day.getTitle());
        message.setDescription(day.getDescription());
        message.setImages(day.getImages());
        message.setDocid(day.getDocid());
        message.setAuthor(day.getAuthor());
        message.setTop_name(day.getSource());
        message.setTags(day.getTags());
        message.setAuthor(day.getAuthor());
        message.setSendtime(day.getSendtime());
        return message;
    }
}
