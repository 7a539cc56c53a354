/*
 * Shows the first-run guide, a slide group whose first four children get guide images and whose
 * last child shows a start button. The button opens the main tab screen and finishes this one, so
 * back does not return to the guide.
 */
package com.minolor.ygdc.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.minolor.ygdc.BaseActivity;
import com.minolor.ygdc.R;
import com.xn.util.widget.MultiViewSlideGroup;

public class SplashActivity extends BaseActivity{

	MultiViewSlideGroup view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainTabFrameLayout(R.layout.start_help, null);
		
		view =(MultiViewSlideGroup) mainTabContainer.findViewById(R.id.start_help_layout);
		
		for(int i =0;i<view.getChildCount();i++)
		{
			ImageView ChildImageView = (ImageView) view.getChildAt(i).findViewById(R.id.start_help_child_step_image);
			// Children past the fourth keep whatever image their layout sets.
			if(i==0)
			{
				ChildImageView.setBackgroundResource(R.drawable.guide_step_1);
			}
			else if(i==1)
			{
				ChildImageView.setBackgroundResource(R.drawable.guide_step_2);
			}
			else if(i==2)
			{
				ChildImageView.setBackgroundResource(R.drawable.guide_step_3);
			}
			else if(i==3)
			{
				ChildImageView.setBackgroundResource(R.drawable.guide_step_4);
			}
			
			// Only the last child gets the start button, so it appears on the final slide whatever
			// the child count.
			if(i == view.getChildCount()-1){
				Button startButton = (Button) view.getChildAt(i).findViewById(R.id.start_help_child_start_button);
				startButton.setVisibility(Button.VISIBLE);
				startButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SplashActivity.this,MainTabActivity.class));
						SplashActivity.this.finish();
					}
				});
			}
		}
	}
	
	@Override
	protected boolean hasBanner() {
		return false;
	}

}
