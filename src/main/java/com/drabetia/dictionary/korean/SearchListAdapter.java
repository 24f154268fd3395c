/*
 * Turns grouped search results into RecyclerView rows. The constructor flattens each group behind
 * a heading row and appends a footer row. getItemViewType picks a layout from each entry's id,
 * translation and pinyin. onBindViewHolder fills each row, colours pinyin or definitions, and
 * highlights the part matching the search word through a regex built once, falling back to a
 * literal substring search. While binding it tracks the row at position 1 and the row whose word
 * equals SearchFragment.chosen_translate. A click opens the word in a new screen, or on large
 * screens hands it to the fragment.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private ArrayList<SearchResultList> results;
	/**
	 * Nothing in this class changes it from -1; getLang only returns it.
	 */
	private int lang;
	private String word;
	/**
	 * These are rows currently bound; onBindViewHolder resets them when their view is recycled for
	 * another entry.
	 */
	private View selected_view, first_view;
	/**
	 * Static, so every adapter instance shares one footer height. The constructor sets it to the
	 * content_margin dimension only while it is still 0, and setFooter overrides it.
	 */
	static int footer_h;
	FooterHolder footer;
	/**
	 * Regex form of the search word, in which % stands for any run of characters and _ for exactly
	 * one character.
	 */
	private String match_pattern;
	private SearchFragment mf;

	/**
	 * The context is later cast to Activity in the click listener, so it must be an Activity.
	 */
	public SearchListAdapter(Context context, SearchResults[] array_results, SearchFragment mf_in, String search_word) {
		super();
		word = search_word;
		mContext = context;
		lang = -1;
		selected_view = first_view = null;
		if(footer_h==0){
			footer_h = (int)mContext.getResources().getDimension(R.dimen.content_margin);
		}
		results = new ArrayList<SearchResultList>();
		mf = mf_in;
		// Example: "Ha_n%" is lowercased, passed through removeAccents, and becomes "ha.{1}n.*".
		match_pattern = SearchResultList.removeAccents(word.toLowerCase()).replace("%", ".*").replace("_", ".{1}");
		// If any character counts as non-English, the pattern is rebuilt from the lowercase word
		// without removeAccents, so those characters are matched as typed.
		for(int i=0; i<word.length(); i++){
			if(SharedClass.isNotEnglish(word.charAt(i))){
				match_pattern = word.toLowerCase().replace("%", ".*").replace("_", ".{1}");
				break;
			}
		}
		// With no results, one row with id -1 holding the search word is shown under the online
		// heading. The pattern is quoted here, so % and _ are matched literally instead of as
		// wildcards.
		if(array_results.length==0){
			match_pattern = Pattern.quote(SearchResultList.removeAccents(word.toLowerCase()));
			ArrayList<SearchResultList> empty_list = new ArrayList<SearchResultList>();
			empty_list.add(new SearchResultList(-1, word, word));
			array_results = new SearchResults[]{new SearchResults("online", empty_list)};
		}
		// Online and cache groups always get the online heading, and history gets one only when it
		// has entries. Any other group gets the suggestions heading only if nothing was added
		// before it, so later such groups follow without a heading.
		for(SearchResults sr : array_results) {
			if(sr.getNature().equals("online")||sr.getNature().equals("cache")){
				results.add(new SearchResultList(mContext.getString(R.string.online_title), mContext.getString(R.string.online_title)));
			}
			else if(sr.getNature().equals("history")){
				if (sr.getList().size() > 0) {
					results.add(new SearchResultList(mContext.getString(R.string.recent_title), mContext.getString(R.string.recent_title)));
				}
			}
			else {
				if(results.size()==0){
					results.add(new SearchResultList(mContext.getString(R.string.suggestions), mContext.getString(R.string.suggestions)));
				}
			}
			SharedClass.appendLog(sr.getList().size()+" "+sr.getNature());
			for(SearchResultList srl : sr.getList()){
				results.add(srl);
			}
		}
		// Sentinel entry with id -99: getItemViewType returns -99 for it, which
		// onCreateViewHolder's default branch turns into the footer.
		results.add(new SearchResultList(-99, "", ""));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		View v;
		// Type 0 is a heading, types 1, 2 and 4 are single-text rows, and type 3 is a two-line
		// row. Anything else, such as the -99 footer, becomes an empty LinearLayout, and the
		// latest one is kept in the footer field.
		switch (viewType){
			case 0:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_title, parent, false);
				return new TitleViewHolder(v);
			case 1:
			case 2:
			case 4:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item, parent, false);
				return new ResultViewHolder(v);
			case 3:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item, parent, false);
				return new ResultViewHolder2(v);
			default:
				footer = new FooterHolder(new LinearLayout(parent.getContext()));
				return footer;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
		SearchResultList s = results.get(position);
		// The click listener ignores views without a tag and passes this id string on as the word
		// id.
		holder.itemView.setTag(s.getId()+"");
		// A recycled view now shows another entry, so it no longer stands for the chosen or first one.
		if(selected_view==holder.itemView){
			selected_view = null;
		}
		// Position 0 always holds a heading, or the footer when nothing else was added, so
		// position 1 is the first entry.
		if(first_view==holder.itemView && position!=1){
			first_view = null;
		}
		if(position==1 && first_view==null){
			first_view = holder.itemView;
		}
		Spannable sb;
		Matcher m, m2;
		String toneless_pattern;
		switch (getItemViewType(position)){
			case 0:
				TitleViewHolder title_holder = (TitleViewHolder)holder;
				title_holder.mTextView.setText(s.getDisplayWord());
				if(s.getDisplayWord().equals(mContext.getString(R.string.suggestions))){
					SharedClass.setTint(mContext, title_holder.mIconView, R.drawable.suggestion, -1, R.color.search_heading_fontcolor, R.color.search_heading_fontcolor, false);
				}
				else if(s.getDisplayWord().equals(mContext.getString(R.string.recent_title))){
					SharedClass.setTint(mContext, title_holder.mIconView, R.drawable.recent, -1, R.color.search_heading_fontcolor, R.color.search_heading_fontcolor, false);
				}
				else if(s.getDisplayWord().equals(mContext.getString(R.string.online_title))){
					SharedClass.setTint(mContext, title_holder.mIconView, R.drawable.online, -1, R.color.search_heading_fontcolor, R.color.search_heading_fontcolor, false);
				}
				break;
			case 2:
				// The text is "word  pinyin": the pinyin starts at the word length plus two, so a
				// 2-character word puts it at offset 4, and it gets the pinyin colour.
				sb = new SpannableString(s.getDisplayWord()+"  "+s.getPinyinSound());
				sb.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_pinyin_fontcolor)),
					s.getDisplayWord().length()+2,
					(s.getDisplayWord()+"  "+s.getPinyinSound()).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				if(SharedClass.show_highlight){
					try{
						// Tone digits and colons are stripped from both the pattern and the
						// pinyin, so "ni3" becomes "ni" and matches regardless of tone. A match is
						// highlighted inside the pinyin by adding the same offset as above;
						// otherwise the pattern is tried on the word itself.
						toneless_pattern = match_pattern.replaceAll("\\d|:", "");
						String check_dict = s.getPinyin().replaceAll("\\d|:", "");
						m = Pattern.compile(toneless_pattern).matcher(check_dict.toLowerCase());
						if (m.find()) {
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								s.getDisplayWord().length()+2+m.start(),
								s.getDisplayWord().length()+2+m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
						} else {
							m2 = Pattern.compile(match_pattern).matcher(s.getDisplayWord().toLowerCase());
							if (m2.find()) {
								sb.setSpan(
									new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
									m2.start(),
									m2.end(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
							}
						}
					}
					catch(Exception e){
						// Reached when the pattern does not compile or a span falls outside the
						// text. The raw search word is then looked up literally and highlighted
						// where found.
						int s_index = s.getDisplayWord().indexOf(word);
						if(s_index>-1){
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								s_index,
								s_index + word.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
						}
					}
				}
				((ResultViewHolder)holder).mTextView.setText(sb);
				((ResultViewHolder)holder).mTextView.setPaintFlags(((ResultViewHolder)holder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				// Marks this row as the selected view when its word is the one the fragment
				// currently shows.
				if (SearchFragment.chosen_translate!=null && SearchFragment.chosen_translate.equals(s.getDisplayWord())) {
					selected_view = holder.itemView;
				}
				holder.itemView.setOnClickListener(new ResultListListener(mf, s.getDisplayWord()));
				// setTransitionName exists only from API 21, so older devices get no transition
				// name; the id in the name keeps each row's name distinct.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					holder.itemView.setTransitionName("WordTransition"+s.getId());
				}
				break;
			case 3:
				String translate = s.getTranslate();
				String check = s.getDisplayWord(), original_word = s.getDisplayWord(), check_sound = s.getRemovedDisplayWord();
				MyDBHelper.isEnglish(s.getId());
				// The first line is the word, followed by two spaces and the pinyin sound only
				// when pinyin exists; the second line shows the translation.
				if(s.getPinyin().length()>0){
					check = check + "  " + s.getPinyinSound();
				}
				sb = new SpannableString(check);
				if(s.getPinyin().length()>0){
					sb.setSpan(
						new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_pinyin_fontcolor)),
						original_word.length() + 2,
						check.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
					);
				}
				// Highlighting runs only for a non-empty search word. Two passes add spans in turn
				// to the same text, the second on top of the first.
				if(SharedClass.show_highlight && word.length()>0){
					try{
						m = Pattern.compile(match_pattern).matcher(check_sound.toLowerCase());
						if (m.find()) {
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								m.start(),
								m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
						}
					}
					catch(Exception e){
						// When this fallback finds the word, the text is rebuilt from the word
						// alone, which drops the pinyin and its colour from this row before the
						// next pass runs.
						int s_index = original_word.indexOf(word);
						if(s_index>-1){
							sb = new SpannableString(original_word);
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								s_index,
								s_index + word.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
						}
					}
					try{
						toneless_pattern = match_pattern.replaceAll("\\d|:", "");
						// Unlike type 2 rows, accents are also removed from the pinyin before
						// matching, so accented and numbered pinyin compare equal once tones are
						// stripped.
						String check_dict = SearchResultList.removeAccents(s.getPinyin()).replaceAll("\\d|:", "");
						m = Pattern.compile(toneless_pattern).matcher(check_dict.toLowerCase());
						if (m.find()) {
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								original_word.length()+2+m.start(),
								original_word.length()+2+m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
						} else {
							m2 = Pattern.compile(match_pattern).matcher(original_word);
							if (m2.find()) {
								sb.setSpan(
									new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
									m2.start(),
									m2.end(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
								);
							}
						}
					}
					catch(Exception e){
						int s_index = s.getDisplayWord().indexOf(word);
						if(s_index>-1){
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								s_index,
								s_index + word.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
						}
					}
				}
				((ResultViewHolder2)holder).mTextView.setText(sb);
				((ResultViewHolder2)holder).mTextView.setPaintFlags(((ResultViewHolder2)holder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				((ResultViewHolder2)holder).mTextView2.setText(translate);
				((ResultViewHolder2)holder).mTextView2.setVisibility(View.VISIBLE);
				holder.itemView.setOnClickListener(new ResultListListener(mf, s.getDisplayWord()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					holder.itemView.setTransitionName("WordTransition"+s.getId());
				}
				if (SearchFragment.chosen_translate!=null && SearchFragment.chosen_translate.equals(s.getDisplayWord())) {
					selected_view = holder.itemView;
				}
				break;
			case 4:
				// The word is followed by two spaces and its translation in the definition colour,
				// and highlighting only matches against the word.
				sb = new SpannableString(s.getDisplayWord()+"  "+s.getTranslate());
				sb.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_def_fontcolor)),
					s.getDisplayWord().length()+2,
					(s.getDisplayWord()+"  "+s.getTranslate()).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				if(SharedClass.show_highlight){
					try{
						m = Pattern.compile(match_pattern).matcher(s.getRemovedDisplayWord().toLowerCase());
						if (m.find()) {
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								m.start(),
								m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
						}
					}
					catch(Exception e){
						int s_index = s.getDisplayWord().indexOf(word);
						if(s_index>-1){
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								s_index,
								s_index + word.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
						}
					}
				}
				((ResultViewHolder)holder).mTextView.setText(sb);
				((ResultViewHolder)holder).mTextView.setPaintFlags(((ResultViewHolder)holder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				if (SearchFragment.chosen_translate!=null && SearchFragment.chosen_translate.equals(s.getDisplayWord())) {
					selected_view = holder.itemView;
				}
				holder.itemView.setOnClickListener(new ResultListListener(mf, s.getDisplayWord()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					holder.itemView.setTransitionName("WordTransition"+s.getId());
				}
				break;
			case 1:
				// Plain word rows, including the id -1 row holding the search word itself. With
				// highlighting off, the word is set as plain text.
				if(SharedClass.show_highlight){
					try{
						m = Pattern.compile(match_pattern).matcher(s.getRemovedDisplayWord().toLowerCase());
						if (m.find()) {
							sb = new SpannableString(s.getDisplayWord());
							sb.setSpan(
								new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)),
								m.start(),
								m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
							);
							((ResultViewHolder)holder).mTextView.setText(sb);
						}
						else{
							((ResultViewHolder)holder).mTextView.setText(s.getDisplayWord());
						}
					}
					catch(Exception e){
						int s_index = s.getDisplayWord().indexOf(word);
						if(s_index>-1){
							sb = new SpannableString(s.getDisplayWord());
							sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)), s_index, s_index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							((ResultViewHolder)holder).mTextView.setText(sb);
						}
						else{
							((ResultViewHolder)holder).mTextView.setText(s.getDisplayWord());
						}
					}
				}
				else {
					((ResultViewHolder) holder).mTextView.setText(s.getDisplayWord());
				}
				holder.itemView.setOnClickListener(new ResultListListener(mf, s.getDisplayWord()));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					holder.itemView.setTransitionName("WordTransition"+s.getId());
				}
				((ResultViewHolder)holder).mTextView.setPaintFlags(((ResultViewHolder)holder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				if (SearchFragment.chosen_translate!=null && SearchFragment.chosen_translate.equals(s.getDisplayWord())) {
					selected_view = holder.itemView;
				}
				break;
			default:
				// The footer is an empty view footer_h pixels high, leaving space after the last
				// entry.
				RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footer_h);
				holder.itemView.setLayoutParams(lp);
				break;
		}
	}

	@Override
	public int getItemCount(){
		return results.size();
	}

	public int getLang(){
		return lang;
	}

	@Override
	public int getItemViewType(int position){
		// Positive ids give 3 with a translation, else 2 with pinyin, else 1. Id -1 maps to 1 and
		// -2 to 3, other negative ids such as the -99 footer are returned as they are, and id 0 is
		// a heading.
		SearchResultList s = results.get(position);
		if(s.getId()>0){
			if(s.getTranslate().length()>0){
				return 3;
			}
			else if(s.getPinyin().length()>0){
				return 2;
			}
			return 1;
		}
		else if(s.getId()==-1){
			return 1;
		}
		else if(s.getId()==-2){
			return 3;
		}
		else if(s.getId()<0){
			return s.getId();
		}
		return 0;
	}

	public String getWord(){
		return word;
	}

	public SearchResultList getItem(int position){
		// Returns null past the end or after clear; a negative position still throws from
		// ArrayList.get.
		if(results!=null && position<results.size()){
			return results.get(position);
		}
		return null;
	}

	public View getSelectedView(){
		return selected_view;
	}

	public View getFirstView(){
		return first_view;
	}

	/**
	 * Drops the context, entries, selected view and fragment. getItemCount and binding read these,
	 * so call it only once the list no longer uses this adapter.
	 */
	public void clear(){
		mContext = null;
		if(results!=null) {
			results.clear();
		}
		results = null;
		selected_view = null;
		mf = null;
	}

	public void setFooter(int footer_height){
		// Changes the shared static height, which applies to footers bound afterwards, to the
		// given height plus the content_margin dimension.
		footer_h = footer_height + (int)mContext.getResources().getDimension(R.dimen.content_margin);
	}

	class TitleViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;
		public ImageView mIconView;

		public TitleViewHolder(View v) {
			super(v);
			mTextView = (TextView)v.findViewById(R.id.title);
			mIconView = (ImageView)v.findViewById(R.id.icon);
			SharedClass.resizeTextView(mTextView, mContext);
		}
	}

	class ResultViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;

		public ResultViewHolder(View v) {
			super(v);
			mTextView = (TextView)v.findViewById(R.id.word);
			SharedClass.resizePadding(v.findViewById(R.id.word_transit), mContext);
			SharedClass.resizeTextView(mTextView, mContext);
		}
	}

	/**
	 * Holder for type 3 rows: a word line and a definition line, both resized, with padding
	 * adjusted on the word container and the definition.
	 */
	class ResultViewHolder2 extends RecyclerView.ViewHolder {
		public TextView mTextView, mTextView2;

		public ResultViewHolder2(View v) {
			super(v);
			mTextView = (TextView)v.findViewById(R.id.word);
			mTextView2 = (TextView)v.findViewById(R.id.def);
			SharedClass.resizePadding(v.findViewById(R.id.word_transit), mContext);
			SharedClass.resizePadding(mTextView2, mContext);
			SharedClass.resizeTextView(mTextView, mContext);
			SharedClass.resizeTextView(mTextView2, mContext);
		}
	}

	class FooterHolder extends RecyclerView.ViewHolder {
		public FooterHolder(View v) {
			super(v);
		}
	}

	/**
	 * Holds the row's display word, which shadows the adapter's search word, and the fragment to
	 * notify; the word id comes from the clicked view's tag.
	 */
	class ResultListListener implements View.OnClickListener {
		String word;
		SearchFragment mf;

		public ResultListListener(SearchFragment mf_in, String w) {
			mf = mf_in;
			word = w;
		}

		public void onClick(View v) {
			if(v.getTag()==null){
				return;
			}
			SharedClass.appendLog("onClick OwnTransition"+v.getTag());
			// The cast requires mContext to be an Activity. On small screens the word opens
			// through SharedClass.openWord, and the view is passed along for the transition.
			if(!SharedClass.isLargeScreen((Activity)mContext)) {
				//start activity
				SharedClass.openWord(mContext, v.getTag().toString(), word, v);
			}
			else{
				//set tap count
				if(SharedClass.tap_count>=0){
					// A negative tap_count turns counting off. Otherwise each large-screen tap
					// increments it and saves it with commit, which writes synchronously before
					// the fragment handles the click.
					SharedClass.tap_count++;
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
					editor.putInt("tap_count", SharedClass.tap_count);
					editor.commit();
				}
				//view in curr activity
				mf.handleResultClick(v.getTag().toString(), word, v);
			}
		}
	}
}
