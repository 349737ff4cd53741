package net.sytador.common.shopping.main.holdersQB;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

/**
 * 메인 화면 상위 헤더로 표시 되는 치환 뷰 영역 입니다.
 * bindData 로 전달 되는 데이터의 boolean 타입 값에 의해 에러 헤더 높이의 추가 여부를 결정합니다.
 */
public class HeaderViewHolder extends MainBaseRecyclerViewAdapter<Boolean> {

	public HeaderViewHolder(View itemView) {
		super(itemView);

		// Height is the header dimension plus 3dp converted to pixels.
		int totalHeight = (int) getContext().getResources().getDimension(R.dimen.main_header_height);
		// 3dp 보정 추가
		int landHeight = totalHeight + AppUtils.dipToPx(getContext(), 3.0F);

		itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, landHeight));
	}

	@Override
	public void bindData(Boolean showError) {
		int totalHeight = (int) getContext().getResources().getDimension(R.dimen.main_header_height);
		// 3dp 보정 추가
		int landHeight = totalHeight + AppUtils.dipToPx(getContext(), 3.0F);
		// showError is unboxed here, so a null value throws. When true, the error header height is
		// added.
		if (showError) {
			int errorHeight = (int) getContext().getResources().getDimension(R.dimen.main_error_header_height);
			landHeight = landHeight + errorHeight;
		}
		// New layout params are set on each bind, so the height follows the latest flag.
		itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, landHeight));

	}
}
