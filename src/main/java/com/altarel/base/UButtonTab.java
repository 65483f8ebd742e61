/*
 * Makes a row of Buttons act as one radio-style tab bar. Each constructor records every button's
 * id and registers this object as its click listener. A click then runs changeClick, which paints
 * the matching button with its selected background and white text and every other button with its
 * unselected background and black text. After that, the click is forwarded to the OnClicked
 * callback. initClick, selectNext and SelectPrev follow the same path by calling onClick
 * themselves, while initNoclick repaints without calling the callback.
 */
package com.altarel.base;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

public class UButtonTab implements View.OnClickListener{
	private final static String TAG = UButtonTab.class.getSimpleName();
	
	Button[]	group;
	/**
	 * Needs two entries per button: resource[2*i] for the unselected state and resource[2*i+1] for
	 * the selected one.
	 */
	int[]		resource;				// 사용자 정의의 자원
	String[]	titles;					// 텍스트 모드일때의 텍스트 정보
	OnClicked 	clicked;
	int[]		ids;					// Id
	int			selectedIndex = 0;
	
	// resource[]는 ID형식으로 일때, Btn의 그래픽 데이터 (Non Select, Select의 쌍임)
	public UButtonTab(Button[] group, int[] resource, OnClicked clicked){
		this.group = group;
		this.clicked = clicked;
		this.resource = resource;
		ids = new int[group.length];
		for(int i=0,length=group.length; i<length; i++){
			ids[i] =group[i].getId();
			group[i].setOnClickListener(this);
		}
	}
	public UButtonTab(Button[] group, int[] resource, String[] title, OnClicked clicked){
		this.group = group;
		this.clicked = clicked;
		this.resource = resource;
		this.titles = title;
		ids = new int[group.length];
		for(int i=0,length=group.length; i<length; i++){
			ids[i] =group[i].getId();
			group[i].setOnClickListener(this);
		}
	}
	// dispatch clicked
	public void initClick(int index){
		if(group.length > 0){
			selectedIndex=index;
			onClick(group[index]);
		}
	}
	// not dispatch clicked
	public void initNoclick(int index){
		if(group.length > 0){
			selectedIndex=index;
			changeClick(group[index].getId());
		}
	}
	/**
	 * Passes id 0, so every button whose id is not 0 is painted unselected.
	 */
	public void resetClick(){changeClick(0);}
	public int getSelectedIndex(){return selectedIndex;}
	/**
	 * Wraps around: with three buttons, index 2 moves to 0 and the callback fires for button 0.
	 */
	public void selectNext(){
		if(selectedIndex<group.length-1){
			selectedIndex++;
			onClick(group[selectedIndex]);
		}else if(selectedIndex==group.length-1){
			selectedIndex=0;
			onClick(group[selectedIndex]);
		}
	}
	/**
	 * Mirrors selectNext: index 0 wraps to the last button.
	 */
	public void SelectPrev(){
		if(selectedIndex>0){
			selectedIndex--;
			onClick(group[selectedIndex]);
		}else if(selectedIndex==0){
			selectedIndex = group.length-1;
			onClick(group[selectedIndex]);
		}
		
	}

	@Override	
	public void onClick(View v) {
		// 색상처리
		changeClick(v.getId());
		// Runs after the repaint, so the callback already sees the new selection; clicked must be
		// non-null.
		clicked.onClick(v);
	}
	private void changeClick(int id){
		for(int i=0,length=group.length; i<length; i++ ){
			Button btn =group[i];
			int checkid =btn.getId(); 
			if(id == checkid){ 
				selectedIndex=i;
				// Example: when button 1 is selected it uses resource[3], and otherwise
				// resource[2].
				btn.setBackgroundResource(resource[i*2+1]);
				btn.setTextColor(Color.parseColor("#ffffff"));
			}else{
				btn.setBackgroundResource(resource[i*2]); 
				btn.setTextColor(Color.parseColor("#000000"));
			}
		}
	}
	// Event Clicked
	public interface OnClicked{
		public void onClick(View v);
	}
}
