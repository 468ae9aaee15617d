package custom

/** An extra navigation plugin the Application adds to the navigation plugin's instances. */
class CustomPlugin
