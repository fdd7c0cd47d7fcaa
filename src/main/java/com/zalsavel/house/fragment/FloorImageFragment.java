/*
 * Shows one image of a gallery full screen, with a page counter and a caption, and closes the
 * hosting activity when the user taps. The image, its zero-based position and the image count come
 * from the constructor or from the arguments restored in onCreate. onCreateView inflates the
 * layout, initView wires the touch and click listeners, and show starts the image load and fills
 * the texts. The touch listener records where a press went down and finishes the activity when the
 * finger comes up within 20 pixels of that point on both axes; a click on the background also
 * finishes it through onClick.
 */
package com.zalsavel.house.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmetia.ui.LBaseFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.polites.android.GestureImageView;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.bean.TImage;

@SuppressLint({ "ValidFragment", "CutPasteId" })
public class FloorImageFragment extends LBaseFragment implements View.OnClickListener
{
	private TImage timage;
	private GestureImageView imageViewHouse;
	private TextView textViewPagerCount;
	private TextView textViewHouseDesc;
	private RelativeLayout relativeLayoutBg;
	private int nowPage = 0;
	private int totalPage = 0;
	// Position of the last ACTION_DOWN on the image, compared with the ACTION_UP position to tell
	// a tap apart from a drag or zoom.
	private int offsetX = 0;
	private int offsetY = 0;
	
	public FloorImageFragment()
	{
	}
	
	// nowPage is zero-based and totalPage is the image count; both are used only for the "n/total"
	// counter. All three are also kept in the arguments, so a fragment that the system recreates
	// reads them back in onCreate.
	public FloorImageFragment(TImage timage, int nowPage, int totalPage)
	{
		this.timage = timage;
		this.nowPage = nowPage;
		this.totalPage = totalPage;
		Bundle args = new Bundle();
		args.putSerializable("timage", timage);
		args.putInt("nowPage", nowPage);
		args.putInt("totalPage", totalPage);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			timage = (TImage) getArguments().getSerializable("timage");
			nowPage = getArguments().getInt("nowPage");
			totalPage = getArguments().getInt("totalPage");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = mInflater.inflate(R.layout.fragment_floor_image, null);

		initView();
		show();
		
		return contentView;
	}
	
	private void initView()
	{
		textViewPagerCount = (TextView)contentView.findViewById(R.id.textViewPagerCount);
		textViewHouseDesc = (TextView)contentView.findViewById(R.id.textViewDesc);
		imageViewHouse = (GestureImageView)contentView.findViewById(R.id.iv_big_image);
		imageViewHouse.setOnClickListener(this);
		
		// Returning false lets the event reach the view's own handling, such as zoom and pan.
		// Example: a down at (100, 200) and an up at (110, 215) differ by 10 and 15, both under
		// 20, so the activity finishes.
		imageViewHouse.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					offsetX = (int)event.getX();
					offsetY = (int)event.getY();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// a tap without noticeable movement closes the viewer
					if (Math.abs(event.getX() - offsetX) < 20 &&
							Math.abs(event.getY() - offsetY) < 20)
					{
						getActivity().finish();
					}
				}
				return false;
			}
		});
		
		relativeLayoutBg = (RelativeLayout)contentView.findViewById(R.id.relativeLayoutBg);
		relativeLayoutBg.setOnClickListener(this);
	}
	
	private void show()
	{
		// The bitmap is set only in onLoadingComplete, possibly after the texts below have been
		// set. Started, failed and cancelled loads leave the image view as it is.
		AppContext.getImageLoader(getActivity()).loadImage(timage.getImageUrl(), new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String arg0, View arg1)
			{
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2)
			{
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap bitmap)
			{
				imageViewHouse.setImageBitmap(bitmap);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1)
			{
				
			}
		});
		
		// The counter is one-based for display: nowPage 0 with totalPage 5 shows "1/5".
		textViewPagerCount.setText((nowPage + 1) + "/" + totalPage);
		textViewHouseDesc.setText(timage.getImageDesc());
	}

	@Override
	public void onClick(View v)
	{
		// Both handled ids finish the host activity, so a click on the background closes the
		// viewer.
		switch (v.getId())
		{
			case R.id.relativeLayoutBg:
				getActivity().finish();
				break;
			case R.id.imageViewHouse:
				getActivity().finish();
				break;
			default:
				break;
		}
	}
	

}
