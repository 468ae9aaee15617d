package app.auto

/** The methods Dart calls on `dorletro_car_method_channel`, by name. */
enum class MethodName {
    INITIALIZE,
    ADD_IMAGE,
    ADD_SYMBOL,
    UPDATE_SYMBOL,
    ADD_SYMBOL_CLICK_LISTENER,
    ADD_LINE,
    UPDATE_LINE,
    ADD_LINE_CLICK_LISTENER,
    CARPLAY_PLACE_SEARCH_COMPLETED,
    CARPLAY_PLACE_DETAILS_DISMISSED,
    SHOW_ALERT,
}
