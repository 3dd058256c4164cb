/*
 * Stand-in for the Android Market API's request model (com.gc.android.market.api.model), which
 * no registry serves: an apps query and its builder.
 */
package com.gc.android.market.api.model;

public final class Market {
	private Market() {
	}

	public static final class AppsRequest {
		public enum ViewType {
			FREE
		}

		String query;
		int startIndex;
		int entriesCount;
		boolean withExtendedInfo;
		ViewType viewType;

		private AppsRequest() {
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final AppsRequest request = new AppsRequest();

			public Builder setQuery(String query) {
				request.query = query;
				return this;
			}

			public Builder setStartIndex(int startIndex) {
				request.startIndex = startIndex;
				return this;
			}

			public Builder setEntriesCount(int entriesCount) {
				request.entriesCount = entriesCount;
				return this;
			}

			public Builder setWithExtendedInfo(boolean withExtendedInfo) {
				request.withExtendedInfo = withExtendedInfo;
				return this;
			}

			public Builder setViewType(ViewType viewType) {
				request.viewType = viewType;
				return this;
			}

			public AppsRequest build() {
				return request;
			}
		}
	}
}
