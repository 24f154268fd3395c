/*
 * Fills a RecyclerView with either example sentences or related words, whichever list the
 * constructor receives, with an empty spacer row at each end. The constructor pads that list with
 * a blank entry at both ends, so list indexes match adapter positions. getItemViewType marks
 * position 0 as header (type 0), the last position as footer (type 2) and the rest as content
 * (type 1). The adapter draws no content rows itself: onBindViewHolder empties the row's container
 * and passes it, with the entry, to the DetailsFragment generator, then to setOnTouch.
 */
package com.drabetia.dictionary.korean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DetailsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {	
	
	private ArrayList<ExampleSentenceList> exampleList;
	private ArrayList<SearchResultList> related_list;
	private Context mContext;
	DetailsFragment df;
	/**
	 * Only one of example and related can become true; example wins when both lists are non-null,
	 * and with neither the adapter reports no rows.
	 */
	boolean example=false;
	boolean related=false;

	public DetailsListAdapter(Context mContext,DetailsFragment df,ArrayList<ExampleSentenceList> exampleList,ArrayList<SearchResultList> related_list) {
		this.mContext = mContext;
		// The caller's list object is modified in place, so three sentences become five rows:
		// blank header, the three sentences, blank footer.
		if (exampleList!=null){
    	    this.exampleList = exampleList;
    	    this.exampleList.add(0,new ExampleSentenceList("",""));
    	    this.exampleList.add(new ExampleSentenceList("",""));
    	    example=true;
	    }else if (related_list!=null){
	    	this.related_list=related_list;
	    	this.related_list.add(0,new SearchResultList("",""));
	    	this.related_list.add(new SearchResultList("",""));
	    	related=true;
	    }
		this.df=df;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Types 0 and 2 get a bare LinearLayout whose height is set in onBindViewHolder; type 1
		// falls through and inflates def_block as the holder matching the active flag.
		switch (viewType) {		
	    case 0:
	    	return new HeaderHolder(new LinearLayout(parent.getContext()));
	    case 2:
	    	return new FooterHolder(new LinearLayout(parent.getContext()));
        }
        if (example){
        	return new ExampleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.def_block, parent, false));
        }else{
        	return new RelatedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.def_block, parent, false));
        } 		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The header height is content_margin_half_small and the footer height is content_margin,
		// so the spacers add space above the first item and below the last.
		switch (getItemViewType(position)) {		
        case 0:
        	((HeaderHolder)viewHolder).itemView.setLayoutParams(
        		      new RecyclerView.LayoutParams(
        		    		  RecyclerView.LayoutParams.MATCH_PARENT,(int)mContext.getResources().getDimension(R.dimen.content_margin_half_small)));
        	break;        	
        case 2:
        	((FooterHolder)viewHolder).itemView.setLayoutParams(
        		      new RecyclerView.LayoutParams(
        		    		  RecyclerView.LayoutParams.MATCH_PARENT,(int)mContext.getResources().getDimension(R.dimen.content_margin)));
        	break;
        default:
        	ViewGroup container;    	
    		viewHolder.itemView.setTag(""+position);
    	    if (example){
    	    	// The position indexes the list directly because the padding entries fill index 0
    	    	// and the last index.
    	    	ExampleSentenceList sentence=exampleList.get(position);
    	    	container=((ExampleViewHolder)viewHolder).container;
    	    	// Holders are recycled, so the views of the previous row are removed before the
    	    	// generator adds new ones; otherwise rows would pile up.
    	    	container.removeAllViews();
    		    df.generateExample(container, sentence);
    	    }else{
    	    	SearchResultList word=related_list.get(position);
    	    	container=((RelatedViewHolder)viewHolder).container;
    	    	container.removeAllViews();
    		    df.generateRelatedWord(container, word);
    	    }    	    
    	    df.setOnTouch(container);
	        break;		
	    }		
	}

	@Override
	public int getItemCount() {
		// The count includes both padding entries, so an empty source list still gives 2 rows: a
		// header at 0 and a footer at 1.
		if(example){
		    return exampleList.size();
		}else if (related){
			return related_list.size();
		}else{
			return 0;
		}
	
	}
	
	@Override
	public int getItemViewType(int position) {
	    if (position == 0) {
	        return 0;
	    } else if (position == getItemCount() - 1) {
	        return 2;
	    } else {
	        return 1;
	    }
	}	
	
	/**
	 * Releases the context and fragment, and empties the list objects themselves, which belong to
	 * the caller.
	 */
	public void clear(){
		mContext=null;
		df=null;
		if (exampleList!=null){exampleList.clear();}
		exampleList=null;
		if (related_list!=null){related_list.clear();}
		related_list=null;
	}	

	/**
	 * Adds vertical padding of content_margin_half before resizePadding and hides the title bar;
	 * it reads the outer mContext, so holders must be created before clear.
	 */
	class ExampleViewHolder extends RecyclerView.ViewHolder {
	    public ViewGroup container;
	    public ExampleViewHolder(View v) {
	        super(v);
	        container=(ViewGroup)v.findViewById(R.id.content);
	        container.setPadding(0, (int)mContext.getResources().getDimension(R.dimen.content_margin_half), 0, (int)mContext.getResources().getDimension(R.dimen.content_margin_half));
	        SharedClass.resizePadding(container,mContext);
	        v.findViewById(R.id.title_bar).setVisibility(View.GONE);
	    }
	}
	
	/**
	 * Same as the example holder but without the extra vertical padding.
	 */
	class RelatedViewHolder extends RecyclerView.ViewHolder {
	    public ViewGroup container;
	    public RelatedViewHolder(View v) {
	        super(v);
	        container=(ViewGroup)v.findViewById(R.id.content);
	        SharedClass.resizePadding(container,mContext);
	        v.findViewById(R.id.title_bar).setVisibility(View.GONE);
	    }
	}	
		
	class HeaderHolder extends RecyclerView.ViewHolder {
		public HeaderHolder(View view) {
			super(view);
		}
	}
	
	class FooterHolder extends RecyclerView.ViewHolder {
		public FooterHolder(View view) {
			super(view);
		}
	}
}
