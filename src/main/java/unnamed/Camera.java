package unnamed;

public final class Camera {
   // принятые константы цели
   private static final int TARGET_RIGHT    = 1;
   private static final int TARGET_LEFT     = 2;
   private static final int TARGET_BOTTOM	= 4;
   private static final int TARGET_TOP      = 8;

   private final Rect bounds;

   private int  targetX;
   private int  targetY;
   private byte speed;
   private int  flags = 0;

   private int mapWidth;
   private int mapHeight;

   // конструктор
   public Camera() {
      // камера размером с экран
		bounds = new Rect( 0, 0, Config.screenWidth, Config.screenHeight );
   }

   /**
    * опубликовать местонахождение камеры
    * @param x - координата x
    * @param y - координата y
    */
   public final void setPosition( final int x, final int y ) {
	   // The position is not clamped here; call refresh afterwards to keep it inside the map.
	   bounds.setPosition( x, y );
   }

   // устанавливает нацеленность камеры и скорость для движения
   public final void setTarget( int targetX, int targetY, final int speed ) {
      // сбросить флаги направления
		flags = 0;
		// получить размеры камеры
		final int width = bounds.width;
		// The target is clamped with the same rules as adjustPosition, so stepToward never aims
		// outside the map.
		final int height = bounds.height;

		// проверить, удерживаться ли камере на пределах карты
	    // нет необходимости сдвигать камеру с центра карты
	    if( mapWidth <= width && mapHeight <= height ) {
	    	// отцентрировать камеру по размер карты / экрана
    		targetX = - ( ( width - mapWidth ) >> 1 );
    		// When the map fits inside the screen, the offset goes negative so the map is centred;
    		// e.g. screen 240, map 200 gives -20.
    		targetY = - ( ( height - mapHeight ) >> 1 );
	        // The centred axis is written straight into bounds, so the camera jumps there instead
	        // of scrolling.
	        bounds.x = targetX;
	        bounds.y = targetY;
	    }
	    // map width <= screen width
	   	else if( mapWidth <= width ) {
	   		targetX = - ( ( width - mapWidth ) >> 1 );
	        bounds.x = targetX;
	        // ограничение таржетирования
	        	// top
	        if( targetY < 0 )
	        	targetY = 0;
	        	// bottom
	        else if( targetY + height > mapHeight )
	        	targetY = mapHeight - height;
	   	}
	   	// высота карты <= высоты экрана
		else if( mapHeight <= height ) {
			targetY = - ( ( height - mapHeight ) >> 1 );
	        bounds.y = targetY;
	        // ограничение таржетирования
	        	// left
	        if( targetX < 0 )
	        	targetX = 0;
	        	// right
	        else if( targetX + width > mapWidth )
	        	targetX = mapWidth - width;
		}
		// размерности карты > размеров экрана
		else {
			// ограничение таржетирования
    			// left
    		if( targetX < 0 )
    			targetX = 0;
    			// right
    		else if( targetX + width > mapWidth )
    			targetX = mapWidth - width;
    			// top
    		if( targetY < 0 )
    			targetY = 0;
    			// bottom
    		else if( targetY + height > mapHeight )
    			targetY = mapHeight-height;
		}


      // задать новые метки нацеленности
      this.targetX = targetX;
      // Clamped values are stored, so the target always matches what adjustPosition would allow.
      this.targetY = targetY;

    // установить новую скорость
      this.speed = ( byte ) speed;

      // определить и запомнить тенденцию в движении
      if( bounds.x >= targetX )
         // двигаться влево
         flags |= TARGET_RIGHT;
      else
         // двигаться вправо
         flags |= TARGET_LEFT;

      // Flags record which side of the target the camera started on; stepToward uses them to stop
      // once it has passed the target.
      if( bounds.y >= targetY )
         // двигаться вверх
         flags |= TARGET_BOTTOM;
      else
         // двигаться вниз
         flags |= TARGET_TOP;
   }

   /**
    * медленно прокрутит камеру к ее целевой локации
    */
	public final boolean stepToward() {
	   // движение по Х
		if( bounds.x > targetX ) {
			// расстояние до цели слишком близко?
			if( bounds.x - targetX <= speed )
	      		bounds.x = targetX;
	      	else
	      		// сдвинуться к цели
	      		nudge( -speed, 0 );
	   	}
		else if( bounds.x < targetX ) {
			// расстояние до цели слишком близко?
	      	if( targetX - bounds.x <= speed )
	      		bounds.x = targetX;
	      	else 
	      		// сдвинуться к цели
	      		nudge( speed, 0 );
		}

		// движение по Y
		if( bounds.y > targetY ) {
			// расстояние до цели слишком близко?
			if( bounds.y - targetY <= speed )
	      		bounds.y = targetY;
	      	else
	      		// сдвинуться к цели
		  		nudge( 0, -speed );
		}
		else if( bounds.y < targetY ) {
		  // расстояние до цели слишком близко?
	      if( targetY - bounds.y <= speed )
	      	bounds.y = targetY;
	      else 
	      	// сдвинуться к цели
	      	nudge( 0, speed );
	   	}

		// закончено двигаться?
	    if( ( bounds.x == targetX ) && 
	    	( bounds.y == targetY ) )
	    	return true;
	    
	    // смотрит, сменилось ли направление от растущей дельты
	    // прекращаем двигаться
		if( 
			( ( flags & TARGET_RIGHT ) != 0 ) && 
			( ( flags & TARGET_BOTTOM ) != 0 ) && 
			( bounds.x <= targetX ) && 
			( bounds.y <= targetY )
		)
			return true;
		
		// Each of these checks stops movement when both axes have reached or passed the target for
		// the starting direction.
		if( 
			( ( flags & TARGET_RIGHT ) != 0 ) && 
			( ( flags & TARGET_TOP ) != 0 ) && 
			( bounds.x <= targetX ) && 
			( bounds.y >= targetY )
		)
			return true;
		
		if( 
			( ( flags & TARGET_LEFT ) != 0 ) && 
			( ( flags & TARGET_TOP ) != 0 ) && 
			( bounds.x >= targetX ) && 
			( bounds.y >= targetY )
		)
			return true;
		
		if( 
			( ( flags & TARGET_LEFT ) != 0 ) && 
			( ( flags & TARGET_BOTTOM ) != 0 ) && 
			( bounds.x >= targetX ) && 
			( bounds.y <= targetY )
		)
			return true;

		// Returning false means another call is needed; callers step once per frame until true
		// comes back.
		return false;
	}

   /**
    * центрует карту на данной точке
    * @param pos - центральная точка
    */
   public final void centerOn( final Position pos ) {
	   // получить размеры контейнера
		final int width = bounds.width;
		final int height = bounds.height;

      // получить центральную точку
		final int x = pos.getX() - width / 2;
      // Integer division rounds odd sizes down, so the point sits one pixel right of or below the
      // true centre.
      final int y = pos.getY() - height / 2;
	   
      // обновить местоположение камеры
	   bounds.setPosition( x, y );

      // проверить местоположение
      adjustPosition();
   }

   // получить текущие координаты, ширину и высоту
   public final Rect getBounds() {
      // This returns the live Rect, so a caller that changes it moves the camera without clamping.
      return bounds;
   }

   public final int getX() {
      return bounds.x;
   }

   public final int getY() {
      return bounds.y;
   }

   public final int getWidth() {
      return bounds.width;
   }

   public final int getHeight() {
      return bounds.height;
   }


   // размещает прицельную точку в новой координате
   private void nudge( final int deltaX, final int deltaY ) {
      // Each nudge is clamped right away, so speed never pushes the camera past a map edge.
      bounds.x += deltaX;
      bounds.y += deltaY;

      // проверить, осталась ли она в границах
      adjustPosition();
   }

   // проверить местоположение камеры и скорректировать его при необходимости
   public final void refresh() {
      adjustPosition();
   }

   // нельзя продвигаться за приведенные границы
   private final void adjustPosition() {
	// получить текущее местоположение
	// получить размеры экрана
		int x = bounds.x;
		// Working on local copies and writing them back once keeps bounds from holding a
		// half-clamped value.
		int y = bounds.y;
		final int width = bounds.width;
		final int height = bounds.height;
		
		// проверить, останется ли камера на пределах карты
	    // если размеры карты меньше или равны
	    // размерам экрана
		
	    // нет необходимости сдвигать камеру с центра карты
	    if( mapWidth <= width && mapHeight <= height ) {
	    	// отцентрировать камеру по размер карты / экран
	    	x = - ( ( width - mapWidth ) >> 1 );
	    	// Same centring as setTarget: a map narrower than the screen gives a negative offset
	    	// of half the gap.
	    	y = - ( ( height - mapHeight ) >> 1 );
	    }
	    // ширина карты <= ширины экрана
	   	else if( mapWidth <= width ) {
	   		x = - ( ( width - mapWidth ) >> 1 );
	        // ограничение таржетинга (цели)
	        	// верх
	        if( y < 0 )
	        	y = 0;
	        	// низ
	        else if( y + height > mapHeight )
	        	y = mapHeight - height;
	   	}
	   	// высота карты <= высоты экрана
		else if( mapHeight <= height ) {
			y = - ( ( height - mapHeight ) >> 1 );
	        // ограничение таргетинга (цели)
	        	// лево
	        if( x < 0 )
	        	x = 0;
	        	// право
	        else if( x + width > mapWidth )
	        	x = mapWidth - width;
		}
		// размеры карты больше размеров экрана
		else {
			// ограничение таргетинга (цели)
    			// лево
    		if( x < 0 )
    			x = 0;
    			// право
    		else if( x + width > mapWidth )
    			x = mapWidth - width;
    			// верх
    		if( y < 0 )
    			y = 0;
    			// низ
    		else if( y + height > mapHeight )
    			y = mapHeight - height;
    			
		}
		// Both axes are written back even when unchanged, so bounds is always within limits after
		// this call.
		bounds.x = x;
        bounds.y = y;
   }
   // размеры карты
   public final void setMapSize( final int mapWidth, final int mapHeight ) {
      // The new size is only used by the next setTarget, adjustPosition or refresh; call refresh
      // to clamp at once.
      this.mapHeight = mapHeight;
      this.mapWidth = mapWidth;
   }
}
