/*
 * Stand-in for the Android Market API's request model (com.gc.android.market.api.model), which
 * no registry serves: an apps query and its builder. The stand-in session answers no query, so
 * the request keeps nothing.
 */
package com.gc.android.market.api.model;

public final class Market {
	private Market() {
	}

	public static final class AppsRequest {
		public enum ViewType {
			FREE
		}

		private AppsRequest() {
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			public Builder setQuery(String query) {
				return this;
			}

			public Builder setStartIndex(int startIndex) {
				return this;
			}

			public Builder setEntriesCount(int entriesCount) {
				return this;
			}

			public Builder setWithExtendedInfo(boolean withExtendedInfo) {
				return this;
			}

			public Builder setViewType(ViewType viewType) {
				return this;
			}

			public AppsRequest build() {
				return new AppsRequest();
			}
		}
	}
}
